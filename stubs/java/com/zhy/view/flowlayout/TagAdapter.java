package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the flowlayout library class com.zhy.view.flowlayout.TagAdapter: holds the tag
 * data, makes one view per item through getView, and keeps the positions to show as selected when
 * a TagFlowLayout binds it. Setting the selection after the adapter is bound rebuilds the tags.
 */
public abstract class TagAdapter<T> {

    private final List<T> datas;
    private final Set<Integer> checkedPositions = new HashSet<>();
    private TagFlowLayout boundLayout;

    public TagAdapter(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /**
     * Marks the given positions as selected. Positions outside the data are kept here but never
     * shown. No select listener is told.
     */
    public void setSelectedList(int... positions) {
        Set<Integer> set = new HashSet<>();
        if (positions != null) {
            for (int position : positions) {
                set.add(position);
            }
        }
        setSelectedList(set);
    }

    public void setSelectedList(Set<Integer> positions) {
        checkedPositions.clear();
        if (positions != null) {
            checkedPositions.addAll(positions);
        }
        notifyDataChanged();
    }

    Set<Integer> getPreCheckedList() {
        return checkedPositions;
    }

    void setBoundLayout(TagFlowLayout layout) {
        this.boundLayout = layout;
    }

    /** Rebuilds the tags of the layout this adapter is bound to. */
    public void notifyDataChanged() {
        if (boundLayout != null) {
            boundLayout.changeAdapter();
        }
    }
}

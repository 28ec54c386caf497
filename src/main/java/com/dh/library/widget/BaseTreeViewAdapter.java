package com.dh.library.widget;

import android.view.View;
import android.widget.BaseExpandableListAdapter;

/**
 * Adapter of a TreeView. Besides the rows it tells the TreeView how its pinned group header
 * stands for the first visible row (getTreeHeaderState), and fills the header for a group
 * (updateHeader).
 */
public abstract class BaseTreeViewAdapter extends BaseExpandableListAdapter {

    /** 不显示头部 */
    public static final int PINNED_HEADER_GONE = 0;
    /** 头部固定在顶部 */
    public static final int PINNED_HEADER_VISIBLE = 1;
    /** 头部被下一个分组向上推 */
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    protected TreeView treeView;

    public BaseTreeViewAdapter(TreeView treeView) {
        this.treeView = treeView;
    }

    /**
     * 头部状态
     * @param groupPosition 第一个可见行所在的分组
     * @param childPosition 第一个可见行在分组中的位置，分组行本身为 -1
     */
    public int getTreeHeaderState(int groupPosition, int childPosition) {
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            return PINNED_HEADER_GONE;
        }
        int childCount = getChildrenCount(groupPosition);
        if (childPosition == childCount - 1 && childCount > 0) {
            return PINNED_HEADER_PUSHED_UP;
        }
        if (childPosition == -1 && !treeView.isGroupExpanded(groupPosition)) {
            return PINNED_HEADER_GONE;
        }
        return PINNED_HEADER_VISIBLE;
    }

    /**
     * 填充固定的头部
     * @param header 头部 View
     * @param groupPosition 分组位置
     * @param childPosition 子项位置
     * @param show 0 隐藏，1 显示
     */
    public abstract void updateHeader(View header, int groupPosition, int childPosition, int show);
}

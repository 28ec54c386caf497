package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the flowlayout library class com.zhy.view.flowlayout.TagFlowLayout: a FlowLayout
 * whose children come from a TagAdapter. Each tag view is put in a checkable frame, so drawables
 * with state_checked or state_selected show the selection. A tap toggles the tag: with a limit of
 * 1 the new tag replaces the selected one, with a higher limit taps beyond it are ignored, and a
 * limit of 0 or less means no limit. Every change made by a tap is reported to the
 * OnSelectListener with the selected positions.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter tagAdapter;
    private int maxSelectCount = -1;
    private final Set<Integer> selectedPositions = new TreeSet<>();
    private OnSelectListener onSelectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setAdapter(TagAdapter adapter) {
        this.tagAdapter = adapter;
        if (adapter != null) {
            adapter.setBoundLayout(this);
        }
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return tagAdapter;
    }

    /**
     * Sets how many tags may be selected at once. A current selection larger than the new limit
     * is cleared.
     */
    public void setMaxSelectCount(int count) {
        if (count > 0 && selectedPositions.size() > count) {
            selectedPositions.clear();
            refreshCheckedStates();
        }
        this.maxSelectCount = count;
    }

    /** The selected positions, in ascending order; a copy the caller may keep. */
    public Set<Integer> getSelectedList() {
        return new TreeSet<>(selectedPositions);
    }

    /** Rebuilds all tags from the adapter and takes its preset selection. */
    @SuppressWarnings("unchecked")
    void changeAdapter() {
        removeAllViews();
        selectedPositions.clear();
        if (tagAdapter == null) {
            return;
        }
        Set<Integer> preChecked = tagAdapter.getPreCheckedList();
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            View content = tagAdapter.getView(this, i, tagAdapter.getItem(i));
            TagView tagView = new TagView(getContext());
            ViewGroup.LayoutParams contentParams = content.getLayoutParams();
            if (contentParams != null) {
                tagView.setLayoutParams(generateLayoutParams(contentParams));
            } else {
                tagView.setLayoutParams(generateDefaultLayoutParams());
            }
            content.setDuplicateParentStateEnabled(true);
            // The frame takes the tag's size and margins; the tag fills a frame of fixed size.
            tagView.addView(content, new FrameLayout.LayoutParams(
                    fillOrWrap(contentParams == null ? ViewGroup.LayoutParams.WRAP_CONTENT : contentParams.width),
                    fillOrWrap(contentParams == null ? ViewGroup.LayoutParams.WRAP_CONTENT : contentParams.height)));
            addView(tagView);

            final int position = i;
            OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClick(position);
                }
            };
            tagView.setOnClickListener(clickListener);
            if (!content.hasOnClickListeners()) {
                content.setOnClickListener(clickListener);
            }
            if (preChecked.contains(i)) {
                selectedPositions.add(i);
            }
        }
        refreshCheckedStates();
    }

    private static int fillOrWrap(int size) {
        return size == ViewGroup.LayoutParams.WRAP_CONTENT
                ? FrameLayout.LayoutParams.WRAP_CONTENT : FrameLayout.LayoutParams.MATCH_PARENT;
    }

    private void onTagClick(int position) {
        if (selectedPositions.contains(position)) {
            selectedPositions.remove(position);
        } else if (maxSelectCount == 1 && selectedPositions.size() == 1) {
            selectedPositions.clear();
            selectedPositions.add(position);
        } else if (maxSelectCount > 0 && selectedPositions.size() >= maxSelectCount) {
            return;
        } else {
            selectedPositions.add(position);
        }
        refreshCheckedStates();
        if (onSelectListener != null) {
            onSelectListener.onSelected(new TreeSet<>(selectedPositions));
        }
    }

    private void refreshCheckedStates() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TagView) {
                ((TagView) child).setChecked(selectedPositions.contains(i));
            }
        }
    }

    /** Frame around one tag view that carries the checked state to it. */
    static class TagView extends FrameLayout implements Checkable {
        private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
        private boolean checked;

        TagView(Context context) {
            super(context);
        }

        @Override
        public void setChecked(boolean checked) {
            if (this.checked != checked) {
                this.checked = checked;
                refreshDrawableState();
            }
            setSelected(checked);
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (checked) {
                mergeDrawableStates(state, CHECKED_STATE);
            }
            return state;
        }
    }
}

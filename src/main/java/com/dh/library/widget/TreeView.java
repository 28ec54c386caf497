/*
 * ExpandableListView that draws one extra header view over its rows, so the current group's row
 * stays at the top. The view registers itself as its own scroll listener and forwards to the
 * caller's listener, so each scroll and each layout pass runs configureHeaderView for the first
 * visible row. That method maps the row to a group and child, asks the BaseTreeViewAdapter for a
 * header state, lets the adapter fill the header and places it at the top or shifted up;
 * dispatchDraw then paints it over the rows. A touch that goes down on the header is intercepted,
 * and a release on it collapses that group and selects it. Without a BaseTreeViewAdapter the
 * header is never shown.
 */
package com.dh.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Two-level list whose current group row stays pinned at the top while its children scroll
 * under it, and is pushed up by the next group. The pinned row is a header view given with
 * setHeaderView and filled by the BaseTreeViewAdapter; a tap on it collapses that group.
 */
public class TreeView extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * Not added as a child: it is measured, laid out and drawn by hand here, so it gets no touch
     * events of its own.
     */
    private View headerView;
    /**
     * Set by configureHeaderView; both drawing and the header hit test depend on it.
     */
    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;
    /**
     * Group shown in the header, -1 until a header has been configured.
     */
    private int headerGroup = -1;
    /**
     * null when the adapter is not a BaseTreeViewAdapter, which keeps the header hidden.
     */
    private BaseTreeViewAdapter treeAdapter;
    /**
     * The caller's listener; the list's own listener slot is taken by this view.
     */
    private OnScrollListener outerScrollListener;
    /**
     * True from an ACTION_DOWN on the header until ACTION_UP or ACTION_CANCEL, so that whole
     * gesture goes to the header.
     */
    private boolean touchOnHeader;

    public TreeView(Context context) {
        super(context);
        init();
    }

    public TreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // super is called because the override below only stores the listener and would not
        // register this view.
        super.setOnScrollListener(this);
    }

    /**
     * 设置固定在顶部的分组头（一般与分组行使用同一布局）
     */
    public void setHeaderView(View view) {
        headerView = view;
        if (headerView != null) {
            // MATCH_PARENT width makes measureChild size the header to the list's width; the
            // height wraps its content.
            headerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        treeAdapter = adapter instanceof BaseTreeViewAdapter ? (BaseTreeViewAdapter) adapter : null;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        outerScrollListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // measureChild takes the list's padding and the header's LayoutParams into account.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            // Placed at the top first; configureHeaderView then moves or hides it for the current
            // scroll position.
            headerView.layout(0, 0, headerWidth, headerHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /**
     * 根据第一个可见行更新头部的内容与位置
     */
    private void configureHeaderView(int firstVisiblePosition) {
        if (headerView == null || treeAdapter == null || treeAdapter.getGroupCount() == 0) {
            headerVisible = false;
            return;
        }
        // Flat list position turned into a packed group/child position.
        long packed = getExpandableListPosition(firstVisiblePosition);
        int group = getPackedPositionGroup(packed);
        // child is -1 when the first visible row is a group row.
        int child = getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD ? getPackedPositionChild(packed) : -1;
        // The group is negative when the row maps to no group, and then nothing is pinned.
        if (group < 0) {
            headerVisible = false;
            return;
        }
        headerGroup = group;
        switch (treeAdapter.getTreeHeaderState(group, child)) {
            case BaseTreeViewAdapter.PINNED_HEADER_GONE:
                headerVisible = false;
                break;
            case BaseTreeViewAdapter.PINNED_HEADER_VISIBLE:
                treeAdapter.updateHeader(headerView, group, child, 1);
                // Laid out again only when it moved, not on every scroll.
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            case BaseTreeViewAdapter.PINNED_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                // With header height 60 and the first row's bottom at 40, y = -20, so the header
                // spans -20..40 and its bottom meets that row's bottom; at 80, y = 0.
                int bottom = firstView == null ? headerHeight : firstView.getBottom();
                int y = bottom < headerHeight ? bottom - headerHeight : 0;
                treeAdapter.updateHeader(headerView, group, child, 1);
                if (headerView.getTop() != y) {
                    headerView.layout(0, y, headerWidth, headerHeight + y);
                }
                headerVisible = true;
                break;
            default:
                headerVisible = false;
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible && headerView != null) {
            // Drawn after the rows so it covers the row under it.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN decides; intercepting it sends the rest of the gesture to onTouchEvent
        // instead of the rows.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchOnHeader = isOnHeader(ev);
            if (touchOnHeader) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event of a header gesture is consumed, so the list neither scrolls nor clicks the
        // row under the header.
        if (touchOnHeader) {
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                touchOnHeader = false;
                // It counts as a tap only if the release also lands inside the header.
                if (ev.getAction() == MotionEvent.ACTION_UP && isOnHeader(ev) && headerGroup >= 0) {
                    // 点击头部：收起该分组并回到分组行
                    collapseGroup(headerGroup);
                    // setSelectedGroup brings the collapsed group's row to the top.
                    setSelectedGroup(headerGroup);
                }
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isOnHeader(MotionEvent ev) {
        // Edges are inclusive, and a hidden header is never hit.
        return headerVisible && headerView != null
                && ev.getX() >= headerView.getLeft() && ev.getX() <= headerView.getRight()
                && ev.getY() >= headerView.getTop() && ev.getY() <= headerView.getBottom();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (outerScrollListener != null) {
            outerScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The header is placed before forwarding, so the caller's listener sees it already
        // updated.
        configureHeaderView(firstVisibleItem);
        if (outerScrollListener != null) {
            outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}

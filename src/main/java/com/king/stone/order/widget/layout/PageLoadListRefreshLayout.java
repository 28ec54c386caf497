package com.king.stone.order.widget.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分页加载列表: 下拉刷新 + 上拉(滑到底部)加载.
 * The list and the empty view sit in a frame inside the refresh layout. A pull from the top
 * reports onLoad(true); scrolling to the last row reports onLoad(false) unless the caller has
 * closed load-more with finishLoad(true). Header and footer views count in the item positions.
 */
public class PageLoadListRefreshLayout extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    private FrameLayout flListContainer;
    private ListView lvPageLoadList;
    private View emptyView;

    private OnLoadListener loadListener;

    private boolean isLoading = false;      // true: 正在加载(刷新或加载更多)
    private boolean isLoadFinished = false; // true: 已无更多数据, 上拉不再加载

    public PageLoadListRefreshLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PageLoadListRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        flListContainer = new FrameLayout(context);
        lvPageLoadList = new ListView(context);
        flListContainer.addView(lvPageLoadList, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(flListContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The refresh target is the frame, so whether a pull may start is asked of the list.
        setOnChildScrollUpCallback(new OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                return lvPageLoadList.getVisibility() == View.VISIBLE && lvPageLoadList.canScrollVertically(-1);
            }
        });
        setOnRefreshListener(this);
        lvPageLoadList.setOnScrollListener(this);
    }

    /**
     * 加载监听器
     */
    public void setOnLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void addHeaderView(View headerView) {
        lvPageLoadList.addHeaderView(headerView);
    }

    public void addFooterView(View footerView) {
        lvPageLoadList.addFooterView(footerView);
    }

    /**
     * 设置空数据显示的View. A view without a parent is put into the list frame (replacing the
     * previous empty view), so the list can show it when the adapter has no rows.
     */
    public void setEmptyView(View emptyView) {
        if (emptyView == null) {
            return;
        }
        if (this.emptyView != null && this.emptyView != emptyView && this.emptyView.getParent() == flListContainer) {
            flListContainer.removeView(this.emptyView);
        }
        if (emptyView.getParent() == null) {
            flListContainer.addView(emptyView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        this.emptyView = emptyView;
        lvPageLoadList.setEmptyView(emptyView);
    }

    public void setAdapter(ListAdapter adapter) {
        lvPageLoadList.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        lvPageLoadList.setOnItemClickListener(itemClickListener);
    }

    /**
     * 结束本次加载
     * @param isLoadFinished true: 已是最后一页, 关闭上拉加载; false: 还可以继续加载
     */
    public void finishLoad(boolean isLoadFinished) {
        this.isLoading = false;
        this.isLoadFinished = isLoadFinished;
        setRefreshing(false);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        isLoading = true;
        if (loadListener != null) {
            loadListener.onLoad(true);
        } else {
            finishLoad(isLoadFinished);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load-more starts when a scroll comes to rest with the last row on screen.
        if (scrollState != SCROLL_STATE_IDLE || isLoading || isLoadFinished || isRefreshing()) {
            return;
        }
        int count = view.getCount();
        if (count > 0 && view.getLastVisiblePosition() >= count - 1 && loadListener != null) {
            isLoading = true;
            setRefreshing(true);
            loadListener.onLoad(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * 加载监听
     */
    public interface OnLoadListener {
        /**
         * @param isRefresh true: 下拉刷新; false: 上拉加载
         */
        void onLoad(boolean isRefresh);
    }
}

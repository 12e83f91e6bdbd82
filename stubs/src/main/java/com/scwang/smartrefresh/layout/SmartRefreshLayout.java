// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh.layout): only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * Pull to refresh is SwipeRefreshLayout's own. Load more: an upward drag while the content can
 * scroll no further down calls the listener once, until finishLoadMore().
 * (Inside this class the simple name OnRefreshListener means SwipeRefreshLayout's, hence the
 * full name below.)
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    private final int mTouchSlop;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mLoadingMore;
    private float mDownY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public RefreshLayout setOnRefreshListener(final com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        super.setOnRefreshListener(() -> {
            if (listener != null) {
                listener.onRefresh(SmartRefreshLayout.this);
            }
        });
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        mLoadingMore = false;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        setEnabled(enabled);
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mLoadMoreListener != null
                && !mLoadingMore && mDownY - ev.getY() > mTouchSlop && !contentCanScrollDown()) {
            mLoadingMore = true;
            mLoadMoreListener.onLoadMore(this);
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The content is the child that is not SwipeRefreshLayout's spinner (an ImageView, moved to the end once dragged). */
    private boolean contentCanScrollDown() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof ImageView)) {
                return child.canScrollVertically(1);
            }
        }
        return true;
    }
}

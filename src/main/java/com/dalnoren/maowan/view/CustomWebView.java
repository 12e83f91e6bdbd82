/*
 * Extends WebView so that each scroll change reaches one of three listener callbacks. It calls
 * onPageEnd when the visible bottom is within one pixel of the scaled content height, onPageTop
 * when the vertical scroll is zero, and onScrollChanged otherwise. All four scroll coordinates
 * pass to the listener unchanged. With no listener set, only WebView handles the scroll.
 */
package com.dalnoren.maowan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可监听滚动的 WebView：到底、到顶和普通滚动分别回调
 */
public class CustomWebView extends WebView {
    private OnScrollChangeListener mOnScrollChangeListener;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener == null) return;
        // Content height is in CSS pixels, so it is scaled to view pixels first.
        float webViewContentHeight = getContentHeight() * getScale();
        float webViewCurrentHeight = getHeight() + getScrollY();
        // The end test runs first, so a page shorter than the view reports onPageEnd rather than
        // onPageTop: content 500, height 800 and scrollY 0 give -300, which is below 1.
        if (webViewContentHeight - webViewCurrentHeight < 1) {
            mOnScrollChangeListener.onPageEnd(l, t, oldl, oldt);//到底
        } else if (getScrollY() == 0) {
            mOnScrollChangeListener.onPageTop(l, t, oldl, oldt);//到顶
        } else {
            mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangeListener(CustomWebView.OnScrollChangeListener listener) {
        this.mOnScrollChangeListener = listener;
    }

    public interface OnScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);

        void onPageEnd(int l, int t, int oldl, int oldt);

        void onPageTop(int l, int t, int oldl, int oldt);
    }
}

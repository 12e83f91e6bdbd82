/*
 * Subclasses NestedScrollView with only the three standard constructors passed to the parent,
 * adding no behaviour of its own.
 */
package com.dalnoren.maowan.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * 首页的滚动容器
 */
public class MyNestedScrollview extends NestedScrollView {

    public MyNestedScrollview(Context context) {
        super(context);
    }

    public MyNestedScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNestedScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

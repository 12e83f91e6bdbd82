/*
 * Pages a fixed list of ready-made views, one view per page, with optional titles for a tab strip.
 * The same View object serves as both the page content and the page key. Views are never inflated
 * here, only attached to and detached from the pager's container.
 */
package com.dalnoren.maowan.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * ViewPager 的适配器，每页一个 View，标题给 TabLayout 用
 */
public class ViewPagerAdapter extends PagerAdapter {
    private ArrayList<View> mViewList;
    private String[] mTitles;

    public ViewPagerAdapter(ArrayList<View> viewList, String[] titles) {
        mViewList = viewList;
        mTitles = titles;
    }

    @Override
    public int getCount() {
        // A null list reports zero pages.
        return mViewList == null ? 0 : mViewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the key, so identity is the right test.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViewList.get(position);
        // A view still attached elsewhere is detached first, because addView throws
        // IllegalStateException for a child that already has a parent.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null or short titles array gives an empty title rather than an index error; with 2
        // titles, position 2 returns "".
        return mTitles != null && position < mTitles.length ? mTitles[position] : "";
    }
}

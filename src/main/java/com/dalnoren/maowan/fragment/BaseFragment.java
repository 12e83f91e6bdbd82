package com.dalnoren.maowan.fragment;

import android.support.v4.app.Fragment;

/**
 * Fragment 基类：显示或隐藏时回调 onFragmentVisible
 */
public class BaseFragment extends Fragment {

    protected int mCurrTabIndex;
    /**
     * True once the fragment has been shown.
     */
    private boolean mInited = false;

    public void setCurrTabIndex(int index) {
        mCurrTabIndex = index;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume while not hidden counts; later changes come through onHiddenChanged.
        if (!mInited && !isHidden()) {
            onFragmentVisible(true, false);
            mInited = true;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onFragmentVisible(!hidden, mInited);
        if (!hidden) mInited = true;
    }

    /**
     * @param isShow 是否显示
     * @param inited 之前是否已显示过
     */
    protected void onFragmentVisible(boolean isShow, boolean inited) {
    }
}

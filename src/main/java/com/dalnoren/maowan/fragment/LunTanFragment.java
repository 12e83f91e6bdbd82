/*
 * Shows four tabbed pages in a ViewPager under a collapsing AppBarLayout and animates the header
 * as the bar collapses. newInstance hands out one shared instance. onCreateView inflates and binds
 * the views, onViewCreated builds the pages and attaches the offset listener, and onDestroyView
 * unbinds. Each app bar offset becomes a 0 to 1 fraction of 110 dp, which drives three helpers.
 * The large header rows shrink and fade, the search box narrows, and the small icons and the
 * to-top control grow in. The helpers read the view arrays filled in onViewCreated, so they must
 * not run before that method.
 */
package com.dalnoren.maowan.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.androidkun.xtablayout.XTabLayout;
import com.dalnoren.maowan.R;
import com.dalnoren.maowan.adapter.ViewPagerAdapter;
import com.dalnoren.maowan.data.Global;
import com.dalnoren.maowan.view.luntan.TuiDanView;

import java.util.ArrayList;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class LunTanFragment extends BaseFragment {

    /**
     * Every newInstance() call returns this one shared object while it exists; onDestroy releases it.
     */
    private static LunTanFragment mInstance;

    @BindView(R.id.tablayout_luntan_frag)
    XTabLayout mTabLayout;
    @BindView(R.id.viewpager_luntan_frag)
    ViewPager mViewPager;
    @BindView(R.id.appbar_luntan_frag)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.linear_luntan_zanshang_b)
    LinearLayout mLinearZanShangB;
    @BindView(R.id.linear_luntan_guanzhu_b)
    LinearLayout mLinearGuanZhuB;
    @BindView(R.id.linear_luntan_share_b)
    LinearLayout mLinearShareB;
    @BindView(R.id.linear_luntan_rank_b)
    LinearLayout mLinearRankB;
    @BindView(R.id.image_luntan_zanshang_a)
    ImageView mImageZanShangA;
    @BindView(R.id.image_luntan_guanzhu_a)
    ImageView mImageGuanZhuA;
    @BindView(R.id.image_luntan_share_a)
    ImageView mImageShareA;
    @BindView(R.id.image_luntan_rank_a)
    ImageView mImageZanRankA;
    @BindView(R.id.linear_luntan_totop)
    LinearLayout mLinearToTop;
    @BindView(R.id.tv_luntan_search)
    TextView mTxtSearch;

    /**
     * Holds the last fraction applied, from 0 when fully expanded to 1 when collapsed. It starts
     * at 0, so an initial offset of 0 triggers no scaling.
     */
    private float mScrollPercent;
    /**
     * Holds how many pixels of collapse count as a full collapse. It is set in onViewCreated
     * before the listener that divides by it is attached.
     */
    private float mAppBarScrollDistance;

    /**
     * Set in onCreateView and used in onDestroyView to clear the fields ButterKnife filled.
     */
    private Unbinder unbinder;

    private ArrayList<View> mViewList = new ArrayList<>();
    private String[] mTabTitles = {"推单", "说说", "美女交流", "视频"};


    /**
     * Only the first call creates the fragment and gives it an empty argument bundle. Later calls
     * return that same object until onDestroy resets the field.
     */
    public static LunTanFragment newInstance() {
        if (mInstance == null) {
            mInstance = new LunTanFragment();
            Bundle args = new Bundle();
            mInstance.setArguments(args);
        }
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrTabIndex(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_luntan, container, false);
        // Binding has to happen here, because onViewCreated reads the bound fields right after
        // this returns.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    private ImageView[] mImageHeader1s;
    private LinearLayout[] mLinearHeader2s;


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Grouping the four small icons and the four large rows lets each scale helper treat a
        // whole set in one loop.
        mImageHeader1s = new ImageView[]{mImageZanShangA, mImageGuanZhuA, mImageShareA, mImageZanRankA};
        mLinearHeader2s = new LinearLayout[]{mLinearZanShangB, mLinearGuanZhuB, mLinearShareB, mLinearRankB};

        // Every tab gets a TuiDanView page, whatever its title. A recreated view starts a new list.
        mViewList.clear();
        for (int i = 0; i < mTabTitles.length; i++) {
            mViewList.add(new TuiDanView(getActivity()));
        }

        ViewPagerAdapter mAdapter = new ViewPagerAdapter(mViewList, mTabTitles);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                               @Override
                                               public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                               }

                                               @Override
                                               public void onPageSelected(int position) {

                                               }

                                               @Override
                                               public void onPageScrollStateChanged(int state) {

                                               }


                                           }
        );

        mAppBarScrollDistance = AutoSizeUtils.dp2px(getActivity(), 110);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is expanded and turns negative as it collapses.
                // For example, if 110 dp is 330 px, an offset of -165 gives 0.5, and any offset
                // past -330 is clamped to 1.
                float percent = Math.abs(verticalOffset) / mAppBarScrollDistance;
                if (percent > 1) {
                    percent = 1;
                }
                // Repeated callbacks with the same fraction are skipped, which avoids setting
                // scales and layout params again for no change.
                if (mScrollPercent != percent) {
                    mScrollPercent = percent;
                    scaleBigImage(1 - mScrollPercent);
                    // Values below half are raised to 0.5, and 0.5 maps to the widest box, so the
                    // search box keeps its full width for the first half of the travel.
                    if (mScrollPercent >= 0.5) {
                        scaleSearchView(mScrollPercent);
                    } else {
                        scaleSearchView(0.5f);
                    }

                    // The small images change only in the last 40 percent of travel and stay hidden before it.
                    if (mScrollPercent >= 0.6) {
                        scaleSmallImage(mScrollPercent);
                    } else {
                        scaleSmallImage(0.6f);
                    }
                }

            }
        });


    }


    private void scaleBigImage(final float expandPercent) {
        // Maps the expanded share from 1 down to 0 onto a scale from 1 down to 0.5, so the rows
        // never drop below half size and half opacity. For example, a scroll of 0.2 gives an
        // expanded share of 0.8 and a scale of 0.9.
        final float percent = 0.5f + 0.5f * expandPercent;
        for (int i = 0; i < mLinearHeader2s.length; i++) {
            mLinearHeader2s[i].setScaleX(percent);
            mLinearHeader2s[i].setScaleY(percent);
            mLinearHeader2s[i].setAlpha(percent);
        }

    }

    private void scaleSmallImage(final float scrollPercent) {
        // Maps 0.6 to 1 onto 0 to 1. For example, 0.6 gives 0 (hidden), 0.8 gives 0.5, and 1 gives
        // full size.
        final float percent = (scrollPercent - 0.6f) / 0.4f;

        for (int i = 0; i < mImageHeader1s.length; i++) {
            mImageHeader1s[i].setScaleX(percent);
            mImageHeader1s[i].setScaleY(percent);
            mImageHeader1s[i].setAlpha(percent);
        }
        mLinearToTop.setScaleX(percent);
        mLinearToTop.setScaleY(percent);
        mLinearToTop.setAlpha(percent);
    }

    private void scaleSearchView(float scrollPercent) {
        // Turns 0.5 to 1 into a width share from 1 down to 0. For example, 0.5 gives 1 (widest),
        // 0.75 gives 0.5, and 1 gives 0 (narrowest).
        final float percent = 1 - (scrollPercent - 0.5f) / 0.5f;

        // The widest box is Global.screenWidth less 32 dp and the narrowest is 90 dp, while the
        // height stays at 36 dp for every width.
        float mMaxWidth = Global.screenWidth - AutoSizeUtils.dp2px(getActivity(), 32);
        float mMinWidth = AutoSizeUtils.dp2px(getActivity(), 90);
        int mHeight = AutoSizeUtils.dp2px(getActivity(), 36);

        // Worked example: with a 1080 px screen where 32 dp is 96 px and 90 dp is 270 px, the span
        // is 714 px, so a share of 0.5 gives 270 + 357 = 627 px.
        int width = (int) (mMinWidth + (Math.abs(mMaxWidth - mMinWidth) * percent));


        // A fresh params object is built on each call and replaces whatever params the search view
        // had before.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, mHeight);

        mTxtSearch.setLayoutParams(layoutParams);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields. If the view is created again, onCreateView binds again and
        // onViewCreated rebuilds the pages.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the shared reference makes the next newInstance call create a new fragment.
        mInstance = null;
    }

}

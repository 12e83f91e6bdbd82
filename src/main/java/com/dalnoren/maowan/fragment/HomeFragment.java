/*
 * Shows the home tab. Once the view exists, it sets up the played, recommended and category lists.
 * It then posts to DataUrl.HOME_DATA() through MyBasePresenter; pull-to-refresh sends the same
 * request again. A Map response fills the banner, the notice marquee, three event images and the
 * lists, and the played section is hidden when it is empty. Clicks on events, notices, banner
 * pages, message and search open WebActivity with a URL; an empty URL does nothing. newInstance
 * returns one shared instance until onDestroy clears it.
 */
package com.dalnoren.maowan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalnoren.maowan.R;
import com.dalnoren.maowan.activity.WebActivity;
import com.dalnoren.maowan.adapter.CategoryAdapter;
import com.dalnoren.maowan.adapter.RecomdAdapter;
import com.dalnoren.maowan.bean.BaseDataBean;
import com.dalnoren.maowan.data.DataUrl;
import com.dalnoren.maowan.data.Global;
import com.dalnoren.maowan.retrofit.utils.BaseListener;
import com.dalnoren.maowan.retrofit.utils.MyBasePresenter;
import com.dalnoren.maowan.utils.GlideUtils;
import com.dalnoren.maowan.view.MyNestedScrollview;
import com.example.library.banner.BannerLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.sunfusheng.marqueeview.MarqueeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 首页：轮播、公告、活动图、玩过的游戏、推荐和分类列表
 */
public class HomeFragment extends BaseFragment {
    private Unbinder unbinder;
    /**
     * Shared by newInstance so repeated calls return the same fragment; onDestroy resets it so the
     * next call makes a new one.
     */
    private static HomeFragment mInstance;

    @BindView(R.id.refresh_home_frag)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.scrollview_home_frag)
    MyNestedScrollview mScrollView;
    @BindView(R.id.banner_home_frag)
    BannerLayout mBannerLayout;
    @BindView(R.id.linear_home_frag_banner)
    LinearLayout mLinearBannerRoot;
    @BindView(R.id.relaive_home_frag_search)
    RelativeLayout mRelativeSearch;
    @BindView(R.id.recyclerview_home_frag_played)
    RecyclerView mRecyclerPlayedGames;
    @BindView(R.id.recyclerview_home_frag_recomd)
    RecyclerView mRecyclerRecomd;
    @BindView(R.id.recyclerview_home_frag_category)
    RecyclerView mRecyclerCategory;
    @BindView(R.id.marqueeView_home_frag)
    MarqueeView mTxtGongGao;
    @BindView(R.id.image_home_frag_event_1)
    ImageView mImageEvent1;
    @BindView(R.id.image_home_frag_event_2)
    ImageView mImageEvent2;
    @BindView(R.id.image_home_frag_event_3)
    ImageView mImageEvent3;
    @BindView(R.id.relative_home_frag_played)
    RelativeLayout mRelativePlayed;

    /**
     * These adapters are created in onViewCreated; showHomeData only replaces their lists.
     */
    private RecomdAdapter mPlayedAdapter;
    private RecomdAdapter mRecomdAdapter;
    private CategoryAdapter mCategoryAdapter;
    /**
     * Filled by showHomeData. A slot stays null until data arrives, or when fewer than three
     * events come back, and intentToWeb ignores null.
     */
    private String[] mEventUrls = new String[3];//三个活动图的链接

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public HomeFragment() {
    }

    public static HomeFragment newInstance() {
        if (mInstance == null) {
            mInstance = new HomeFragment();
            Bundle args = new Bundle();
            // The Bundle is attached only when the shared instance is first created.
            mInstance.setArguments(args);
        }
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Fills the @BindView fields and wires the @OnClick method; onViewCreated depends on this
        // having run.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPlayedAdapter = new RecomdAdapter(getActivity());
        // The played and recommended rows scroll sideways; the category list scrolls vertically.
        mRecyclerPlayedGames.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerPlayedGames.setAdapter(mPlayedAdapter);
        mRecomdAdapter = new RecomdAdapter(getActivity());
        mRecyclerRecomd.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerRecomd.setAdapter(mRecomdAdapter);
        mCategoryAdapter = new CategoryAdapter(getActivity());
        mRecyclerCategory.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Nested scrolling is turned off so the category list moves with the outer
        // MyNestedScrollview instead of scrolling on its own.
        mRecyclerCategory.setNestedScrollingEnabled(false);
        mRecyclerCategory.setAdapter(mCategoryAdapter);
        // Hidden until a response contains played games.
        mRelativePlayed.setVisibility(View.GONE);
        // Each pull starts a new request; the callbacks end the refresh state.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> getHomeData());
        getHomeData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, the bound views are null; the request callbacks check mRefreshLayout for
        // that reason.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the next newInstance build a fresh fragment instead of returning a destroyed one.
        mInstance = null;
    }

    @OnClick({R.id.image_home_frag_event_1, R.id.image_home_frag_event_2, R.id.image_home_frag_event_3, R.id.relative_home_frag_msg, R.id.tv_home_frag_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_home_frag_event_1://活动1
                // An event slot with no data holds null, and intentToWeb then does nothing.
                intentToWeb(mEventUrls[0]);
                break;
            case R.id.image_home_frag_event_2://活动2
                intentToWeb(mEventUrls[1]);
                break;
            case R.id.image_home_frag_event_3://活动3
                intentToWeb(mEventUrls[2]);
                break;
            case R.id.relative_home_frag_msg://消息
                // Uses the "message" and "search" entries of Global.H5Map; an absent entry gives
                // "" and no navigation.
                intentToWeb(Global.getH5Url("message"));
                break;
            case R.id.tv_home_frag_search://搜索
                intentToWeb(Global.getH5Url("search"));
                break;
        }
    }

    private void intentToWeb(String url) {
        // Needs both a non-empty URL and an attached activity; otherwise the click is ignored.
        if (!TextUtils.isEmpty(url) && getActivity() != null) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * 加载首页数据；刷新时结束下拉状态
     */
    public void getHomeData() {
        // A detached fragment sends no request.
        if (getActivity() == null) return;
        // The request carries an empty parameter map.
        MyBasePresenter.getInstance(getActivity()).progressShow(false, "加载中...")
                .addRequestParams(new HashMap<>()).postNetData(DataUrl.HOME_DATA(), new BaseListener() {
            @Override
            public void onSuccess(BaseDataBean data) {
                // The view may be gone by the time the answer comes.
                if (mRefreshLayout == null) return;
                mRefreshLayout.finishRefresh();
                // Only a Map response is shown. Anything thrown while filling views is caught and
                // printed, so a partly filled screen is possible.
                if (data != null && data.response instanceof Map) {
                    try {
                        showHomeData((Map<String, Object>) data.response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(BaseDataBean data) {
                // Failure and error only end the refresh state; the views keep whatever they
                // showed before.
                if (mRefreshLayout != null) mRefreshLayout.finishRefresh();
            }

            @Override
            public void onError(String errormsg) {
                if (mRefreshLayout != null) mRefreshLayout.finishRefresh();
            }
        });
    }

    private void showHomeData(Map<String, Object> map) {
        //轮播
        mBannerLayout.setAdapter(new BannerAdapter(getList(map, "banner")));
        //公告
        final ArrayList<Map<String, String>> notices = getList(map, "notice");
        ArrayList<String> titles = new ArrayList<>();
        for (Map<String, String> notice : notices) {
            // A notice without a "title" adds null to the marquee list.
            titles.add(notice.get("title"));
        }
        mTxtGongGao.startWithList(titles);
        mTxtGongGao.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                // The bounds check guards positions that do not match the notice list.
                if (position >= 0 && position < notices.size()) intentToWeb(notices.get(position).get("url"));
            }
        });
        //活动图
        ArrayList<Map<String, String>> events = getList(map, "event");
        // Event i fills image i. With two events, the third image gets a null link and a null
        // image path.
        ImageView[] images = {mImageEvent1, mImageEvent2, mImageEvent3};
        for (int i = 0; i < images.length; i++) {
            Map<String, String> event = i < events.size() ? events.get(i) : null;
            mEventUrls[i] = event == null ? null : event.get("url");
            GlideUtils.into(getActivity(), event == null ? null : event.get("image"), images[i], R.mipmap.pic_default_icon);
        }
        //玩过的游戏
        ArrayList<Map<String, String>> played = getList(map, "played");
        mPlayedAdapter.setList(played);
        // The played section appears only when at least one played entry arrived.
        mRelativePlayed.setVisibility(played.isEmpty() ? View.GONE : View.VISIBLE);
        //推荐
        mRecomdAdapter.setList(getList(map, "recommend"));
        //分类
        mCategoryAdapter.setList(getList(map, "category"));
    }

    /**
     * Gson gives JSON arrays as ArrayList and objects as maps; a missing key gives an empty list.
     */
    @SuppressWarnings("unchecked")
    private static <T> ArrayList<T> getList(Map<String, Object> map, String key) {
        // Anything that is not an ArrayList (absent, null or another type) becomes a new empty
        // list, so callers never get null. Element types are not checked here.
        Object value = map.get(key);
        return value instanceof ArrayList ? (ArrayList<T>) value : new ArrayList<>();
    }

    /**
     * 轮播图适配器：每页一张图，点击打开其链接
     */
    private class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The list object passed in is used as is.
         */
        private ArrayList<Map<String, String>> mList;

        BannerAdapter(ArrayList<Map<String, String>> list) {
            mList = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each page is a plain ImageView built in code, sized to fill the banner and cropped
            // to cover it.
            ImageView image = new ImageView(parent.getContext());
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Final so the click lambda opens this item's own "url".
            final Map<String, String> item = mList.get(position);
            GlideUtils.into(holder.itemView.getContext(), item.get("image"), (ImageView) holder.itemView, R.mipmap.pic_default_icon);
            holder.itemView.setOnClickListener(v -> intentToWeb(item.get("url")));
        }

        @Override
        public int getItemCount() {
            // An empty banner list gives no pages.
            return mList.size();
        }
    }
}

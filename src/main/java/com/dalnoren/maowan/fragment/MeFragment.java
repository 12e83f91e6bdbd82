/*
 * Shows the signed-in user's profile screen: avatar, nickname, ID, three balances, real-name state
 * and app version. Each time the fragment becomes visible with tab index 1, getUserInfo posts to
 * the user-info URL through MyBasePresenter, stores the reply map in Global.USERINFOMAP and fills
 * the bound views from it; the real-name row later reads the same map. Menu rows open WebActivity
 * with a URL looked up by key, and logout asks for confirmation before starting LoginActivity and
 * clearing stored data. newInstance keeps one cached fragment until onDestroy clears it.
 */
package com.dalnoren.maowan.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalnoren.maowan.R;
import com.dalnoren.maowan.activity.LoginActivity;
import com.dalnoren.maowan.activity.WebActivity;
import com.dalnoren.maowan.bean.BaseDataBean;
import com.dalnoren.maowan.data.DataUrl;
import com.dalnoren.maowan.data.Global;
import com.dalnoren.maowan.retrofit.utils.BaseListener;
import com.dalnoren.maowan.retrofit.utils.MyBasePresenter;
import com.dalnoren.maowan.utils.GlideUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import me.jessyan.autosize.AutoSize;

/**
 * 我的
 */
public class MeFragment extends BaseFragment {
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView, so it is only
     * non-null once a view has been created.
     */
    private Unbinder unbinder;
    /**
     * Holds the one instance handed out by newInstance until the fragment is destroyed, so later
     * calls return this same fragment even after its view is destroyed.
     */
    private static MeFragment mInstance;
    /**
     * The bound views exist only between onCreateView and onDestroyView; getUserInfo fills the
     * first two from the nickname and id entries of Global.USERINFOMAP.
     */
    @BindView(R.id.tv_me_frag_phone)
    TextView mTxtPhone;
    @BindView(R.id.tv_me_frag_id)
    TextView mTxtID;
    @BindView(R.id.image_me_frag)
    CircleImageView mImageAvatar;
    /**
     * The three balance texts come from the nested extend map under maobi, maodou and coin, not
     * from the top-level user map.
     */
    @BindView(R.id.tv_me_frag_maobi)
    TextView mTxtMaoBi;
    @BindView(R.id.tv_me_frag_maodou)
    TextView mTxtMaoDou;
    @BindView(R.id.tv_me_frag_youxibi)
    TextView mTxtYouXiBi;
    /**
     * Shows 已认证 only when realauth is the string "1"; for any other value it is set empty.
     */
    @BindView(R.id.tv_me_frag_renzheng_state)
    TextView mTxtRenZheng;
    @BindView(R.id.tv_me_frag_version)
    TextView mTxtVersion;


    /**
     * A public no-argument constructor lets the framework re-create the fragment when it restores
     * state.
     */
    public MeFragment() {
    }

    /**
     * Creates the fragment only when none is cached, with an empty argument bundle. Every later call
     * returns the cached instance.
     */
    public static MeFragment newInstance() {
        if (mInstance == null) {
            mInstance = new MeFragment();
            Bundle args = new Bundle();
            mInstance.setArguments(args);
        }
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tab index 1 is the value onFragmentVisible checks before it loads user info.
        setCurrTabIndex(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        // Binding against the inflated view fills every @BindView field; the returned Unbinder is
        // kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set once per created view; getUserInfo does not touch it.
        mTxtVersion.setText("当前版本" + Global.getAppVersion(getActivity()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding drops the view references once the view is gone, while the fragment itself may
        // remain cached in mInstance.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the cache here makes the next newInstance call build a fresh fragment instead
        // of returning a destroyed one.
        mInstance = null;
    }

    /**
     * One handler serves all listed ids; every row except real-name and logout maps straight to a
     * key for intentToWeb.
     */
    @OnClick({R.id.linear_me_frag_maobi, R.id.linear_me_frag_maodou, R.id.linear_me_frag_youxibi, R.id.relative_me_frag_realname, R.id.relative_me_frag_tuandui, R.id.relative_me_frag_invite_friends, R.id.relative_me_frag_recharge, R.id.relative_me_frag_rank, R.id.relative_me_frag_mygift, R.id.relative_me_frag_play_rule, R.id.relative_me_frag_huikui, R.id.relative_me_frag_guize, R.id.relative_me_frag_kefu, R.id.tv_me_frag_logout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linear_me_frag_maobi://妙币明细
                intentToWeb("maobilog");
                break;
            case R.id.linear_me_frag_maodou://妙豆明细
                intentToWeb("maodoulog");
                break;
            case R.id.linear_me_frag_youxibi://游戏币明细
                intentToWeb("youxibi");
                break;
            case R.id.relative_me_frag_realname://实名认证
                // Uses the realauth value saved by the last getUserInfo; when it is "1" the tap
                // does nothing, otherwise the real-name page opens.
                if (!TextUtils.equals((String) Global.USERINFOMAP.get("realauth"), "1")) {
                    intentToWeb("shiming");
                }
                break;
            case R.id.relative_me_frag_tuandui://团队
                intentToWeb("tuandui");
                break;
            case R.id.relative_me_frag_invite_friends://邀请好友
                intentToWeb("yaoqing");
                break;
            case R.id.relative_me_frag_recharge://充值中心
                intentToWeb("chongzhi");
                break;
            case R.id.relative_me_frag_rank://妙豆排行榜
                intentToWeb("rank");
                break;
            case R.id.relative_me_frag_mygift://我的礼包
                intentToWeb("order");
                break;
            case R.id.relative_me_frag_play_rule://玩法规则
                intentToWeb("guize");
                break;
            case R.id.relative_me_frag_huikui://妙回馈豆米
                intentToWeb("huizeng");
                break;
            case R.id.relative_me_frag_guize:
                intentToWeb("guihua");
                break;
            case R.id.relative_me_frag_kefu://在线客服
                intentToWeb("kefu");
                break;
            case R.id.tv_me_frag_logout://退出登录
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialog_Custom);
                builder.setTitle("提示");
                builder.setMessage("确定要退出登录吗？");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The login screen is started before Global.clearAllData runs; this
                        // fragment's activity is not finished by this code.
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        MeFragment.this.startActivity(intent);
                        Global.clearAllData(getActivity());
                    }
                });
                AlertDialog dialog = builder.create();
                // Re-applies the density for a 375-unit design width based on screen width, so the
                // dialog is sized like the adapted screens.
                AutoSize.autoConvertDensity(getActivity(), 375f, true);
                dialog.show();
                // AlertDialog creates its buttons during show, so getButton is called after show
                // to recolor both buttons.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_yellow_2));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_yellow_2));
                break;
        }
    }

    //跳转到指定配置的url页面
    private void intentToWeb(String key) {
        // A null or empty URL for the key makes the tap a no-op rather than opening an empty page.
        String url = Global.getH5Url(key);
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    @Override
    protected void onFragmentVisible(boolean isShow, boolean inited) {
        super.onFragmentVisible(isShow, inited);
        // Loads only when the fragment is shown and its tab index is 1; being hidden, or any other
        // index, sends no request.
        if (isShow && mCurrTabIndex == 1) {
            getUserInfo();
        }
    }

    /**
     * Posts an empty parameter map with no progress dialog; on success the whole reply replaces
     * Global.USERINFOMAP before any view is updated.
     */
    public void getUserInfo() {
        HashMap<String, String> params = new HashMap<>();
        MyBasePresenter.getInstance(getActivity()).progressShow(false, "请稍后...").addRequestParams(params).postNetData(DataUrl.USERINFO(), new BaseListener() {
            @Override
            public void onSuccess(BaseDataBean data) {
                // The cast expects data.response to be a map; the view updates sit in a try, so a
                // missing or wrongly typed entry stops the remaining updates and only prints the
                // stack trace.
                Global.USERINFOMAP = (Map) data.response;
                try {
                    GlideUtils.into(getActivity(), (String) Global.USERINFOMAP.get("avatar"), mImageAvatar, R.mipmap.pic_default_icon);//加载图片
                    mTxtPhone.setText((String) Global.USERINFOMAP.get("nickname"));//昵称
                    // Concatenation accepts an id of any type, unlike the String casts used for
                    // the other fields.
                    mTxtID.setText("ID: " + Global.USERINFOMAP.get("id"));//id
                    Map<String, String> map = (Map<String, String>) Global.USERINFOMAP.get("extend");
                    mTxtMaoBi.setText(map.get("maobi"));//妙币
                    mTxtMaoDou.setText(map.get("maodou"));//妙豆
                    mTxtYouXiBi.setText(map.get("coin"));//游戏币
                    if (TextUtils.equals((String) Global.USERINFOMAP.get("realauth"), "1")) {
                        mTxtRenZheng.setText("已认证");
                    } else {
                        mTxtRenZheng.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failure and error leave the views with their previous values; for failures
            // resolveResponse has already toasted any server message.
            @Override
            public void onFailure(BaseDataBean data) {

            }

            @Override
            public void onError(String errormsg) {

            }
        });
    }
}

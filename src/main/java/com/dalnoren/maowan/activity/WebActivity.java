package com.dalnoren.maowan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalnoren.maowan.R;
import com.dalnoren.maowan.bean.BaseDataBean;
import com.dalnoren.maowan.bean.DalnorenJsBean;
import com.dalnoren.maowan.bean.JsCallBackDataBean;
import com.dalnoren.maowan.data.Global;
import com.dalnoren.maowan.data.TypevauleGotoDictionary;
import com.dalnoren.maowan.retrofit.utils.BaseListener;
import com.dalnoren.maowan.retrofit.utils.IAttachmentUploadListener;
import com.dalnoren.maowan.retrofit.utils.MyBasePresenter;
import com.dalnoren.maowan.utils.GlideUtils;
import com.dalnoren.maowan.utils.UploadAttachmentUtils;
import com.dalnoren.maowan.view.CustomWebView;
import com.dalnoren.maowan.view.MyWebView;
import com.dalnoren.maowan.view.TopBarView;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class WebActivity extends BaseActivity {

    private String mTitle = "";
    private String url = "";
    private TopBarView mTopBar;
    /**
     * The initializer is overwritten in onCreate, where a missing "showrightview" extra gives
     * false, so the save button stays hidden unless the caller asks for it.
     */
    private boolean showRightView = true;
    /**
     * Comes from the "pulldown" extra; true turns off pull-to-refresh on the web view.
     */
    private boolean forbidRefresh = false;
    /**
     * Comes from the "isshop" extra; true switches on the yellow shop theme and the scroll-driven
     * status bar in initView.
     */
    private boolean isShop = false;
    /**
     * Set only for dalnoren-app URLs and null otherwise, which is why the upload callbacks check
     * it before use.
     */
    private TypevauleGotoDictionary typevauleGotoDictionary;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // A missing string extra gives null, and a missing boolean extra gives false.
        mTitle = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        showRightView = getIntent().getBooleanExtra("showrightview", false);
        forbidRefresh = getIntent().getBooleanExtra("pulldown", false);
        isShop = getIntent().getBooleanExtra("isshop", false);
        // Has to run before the block below, because initView assigns mTopBar and mWebView, which
        // that block and the URL loading use.
        initView();
        try {
            // The URL's key/value pairs control page chrome; an exception here is only logged, so
            // the page still loads below.
            final Map<String, String> mapdata = Global.parseCustomUrl(url);
            //是否显示顶部栏
            String noheader = mapdata.get("noheader");
            // TextUtils.equals accepts null, so a URL without "noheader" keeps the top bar.
            if (TextUtils.equals(noheader, "1")) {
                mTopBar.setVisibility(View.GONE);
                // With the top bar gone, the page draws under a half-transparent status bar and
                // the virtual navigation bar is turned off.
                ImmersionBar
                        .with(this)
                        .reset()
                        .navigationBarEnable(false)//关闭虚拟导航栏
                        .statusBarAlpha(0.5f)//顶部半透明效果
                        .init();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(url))
            if (url.startsWith("http://dalnoren-app/")){
                typevauleGotoDictionary = new TypevauleGotoDictionary(this);

                typevauleGotoDictionary.setWebview(mWebView.getCurrentWebview());
                typevauleGotoDictionary.setMyWebview(mWebView);
                typevauleGotoDictionary.gotoViewChoose(url);
            }else {
                // Any other non-empty URL loads directly; a null or empty URL leaves the view
                // blank.
                mWebView.loadUrl(url);
            }
    }


    private LinearLayout mLinearRoot;
    private MyWebView mWebView;

    /**
     * Builds the chrome. The listeners refer to mWebView only when they fire, so assigning it
     * later in this method is fine.
     */
    private void initView() {
        mLinearRoot = findViewById(R.id.linear_webview_root);
        mTopBar = findViewById(R.id.topbar_my_webview);
        mTopBar.setTitle(mTitle);
        // The left button steps back through web history and closes the activity only when there
        // is no earlier page.
        mTopBar.setOnClickLeftListener(new TopBarView.OnClickLeftView() {
            @Override
            public void onClickLeftView() {
                if (mWebView.webView.canGoBack()) {
                    mWebView.webView.goBack();
                } else
                    finish();
            }
        });
        // The default right view is a "保存" text button. A click calls save on the web view and
        // sets result code 103 for the caller.
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        tv.setText("保存");
        tv.setTextSize(14);
        final int padding = Global.dipTopx(this, 10);
        tv.setPadding(padding, padding, padding, padding);
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.save();
                setResult(103);
            }
        });
        mTopBar.setRightView(tv);

        // The save button is created every time but stays visible only when the "showrightview"
        // extra was true.
        if (!showRightView) {
            mTopBar.hideRightView();
        }

        mWebView = findViewById(R.id.view_my_webview);
        // The "pulldown" extra is inverted here, so true means refresh is disabled.
        mWebView.setRefreshEnable(!forbidRefresh);
        mWebView.setOnTitleListener(new MyWebView.OnTitle() {
            @Override
            public void onTitleListener(String title) {
                // Empty titles and titles containing "dalnoren.com" are ignored, so the intent
                // title stays in place of a bare site name.
                if (!TextUtils.isEmpty(title) && !title.contains("dalnoren.com")) {
                    mTopBar.setTitle(title);
                    Log.e("日志", "WebActivity标题" + title);
                }
            }
        });
        // The page asks for a top-bar menu with a DalnorenJsBean whose data is a list of maps.
        // Only a one-entry list changes the bar, using its "title" and "returnTag" and the bean's
        // callback id.
        mWebView.setOnConfigMenuListener(new MyWebView.OnConfigMenuListener() {
            @Override
            public void onConfigMenuListener(final DalnorenJsBean dalnorenJsBean) {
                ArrayList<Map<String, String>> listdata = (ArrayList<Map<String, String>>) dalnorenJsBean.data;
                if (listdata != null && listdata.size() > 0) {
                    if (listdata.size() == 1) {
                        final String title = listdata.get(0).get("title");
                        final String returnTag = listdata.get(0).get("returnTag");
                        final String tagType = listdata.get(0).get("tagType");
                        // The view change is posted with runOnUiThread because views may only be
                        // changed on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                configTopBarMenuFromHtml(title, returnTag, dalnorenJsBean.callback);
                            }
                        });
                    } else if (listdata.size() == 2) {
                    }


                }

            }
        });

        // After each load, the close icon shows only when there is web history to go back through.
        mWebView.setOnLoadingCompleted(new MyWebView.OnLoadingCompleted() {
            @Override
            public void onLoadingCompleted() {
                if (mWebView.webView.canGoBack()) {
                    mTopBar.mImageClose.setVisibility(View.VISIBLE);
                } else {
                    mTopBar.mImageClose.setVisibility(View.GONE);
                }
            }
        });

        //是否店铺，用于设置状态栏
        if (isShop) {
            // Shop pages start with a yellow status bar, dark status text and a fully opaque
            // yellow top bar.
            ImmersionBar
                    .with(this)
                    .reset()
                    .statusBarDarkFont(true)
                    .statusBarColor(R.color.shop_yellow)
                    .statusBarAlpha(0f)
                    .init();
            mTopBar.setYellowTheme(255);
            // Scrolling toggles the theme around a 190dp header. For example, on a 3x density
            // screen the limit is 570px: t=300 keeps yellow, and t=600 switches to white.
            mWebView.webView.setOnScrollChangeListener(new CustomWebView.OnScrollChangeListener() {
                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt) {
                    int headerHeight = AutoSizeUtils.dp2px(WebActivity.this, 190);//190为headerView的高度
                    if (t < headerHeight) {
                        int alpha = 255;

                        // Every scroll event resets and rebuilds the ImmersionBar, so the status
                        // bar always matches the current side of the header limit.
                        ImmersionBar
                                .with(WebActivity.this)
                                .reset()
                                .statusBarDarkFont(true)
                                .statusBarColor(R.color.shop_yellow)
                                .statusBarAlpha(0f)
                                .init();
                        mTopBar.setYellowTheme(alpha);
                    } else {
                        ImmersionBar
                                .with(WebActivity.this)
                                .reset()
                                .statusBarDarkFont(true)
                                .statusBarColor(R.color.white)
                                .statusBarAlpha(0f)
                                .init();
                        mTopBar.setWhiteTheme();
                    }
                }

                @Override
                public void onPageEnd(int l, int t, int oldl, int oldt) {
                }

                @Override
                public void onPageTop(int l, int t, int oldl, int oldt) {
                    Log.e("日志", " onPageTop111");


                    // Reaching the top always restores the yellow theme, even if the last scroll
                    // event was past the header.
                    ImmersionBar
                            .with(WebActivity.this)
                            .reset()
                            .statusBarDarkFont(true)
                            .statusBarColor(R.color.shop_yellow)
                            .statusBarAlpha(0f)
                            .init();
                    mTopBar.setYellowTheme(255);

                }
            });
        }
    }

    /**
     * Holds the picker's result. onActivityResult fills it, the upload methods read it, and it is
     * then handed to the web view wrapper and the dictionary.
     */
    private ArrayList<LocalMedia> selectList = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 图片选择结果回调
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    selectList = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 如果裁剪并压缩了，取压缩路径
                    Log.e("选择图片", "onActivityResult:" + selectList.size());
                    // An empty pick shows a toast; otherwise every picked image is uploaded, not
                    // just the first.
                    if (selectList == null || selectList.size() == 0) {
                        Global.showToast("选择头像失败", WebActivity.this);
                    } else {
                        uploadMoreImages();
                    }
                    break;

            }
        }
    }

    /**
     * Uploads only the first picked item. The path order is compressed, then cropped, then
     * original. The returned "url" goes to the page callback whose id is read from the static
     * TypevauleGotoDictionary.mCurrDalnorenJsBean, so that bean has to be set by whatever started
     * the pick.
     */
    public void uploadOneImage() {
        final LocalMedia localMedia = selectList.get(0);
        final String path;
        if (localMedia.isCompressed()) {
            path = localMedia.getCompressPath();
        } else if (localMedia.isCut()) {
            path = localMedia.getCutPath();
        } else {
            path = localMedia.getPath();
        }
        MyBasePresenter.getInstance(this).progressShow(true, "上传中...").uploadSingleFile(new File(path), new
                BaseListener() {
                    @Override
                    public void onSuccess(BaseDataBean data) {
                        String imageBackPath = (String) ((Map) data.response).get("url");

                        String js = "javascript:c3_navtive_user.callback('" + TypevauleGotoDictionary.mCurrDalnorenJsBean.callback + "','" + imageBackPath + "');";
                        mWebView.getCurrentWebview().loadUrl(js);
                        if (mWebView != null) {
                            mWebView.setSelectedImageList(selectList);
                        }
                        if (typevauleGotoDictionary != null) {
                            typevauleGotoDictionary.setSelectedImageList(selectList);
                        }
                    }

                    @Override
                    public void onFailure(BaseDataBean data) {

                    }

                    @Override
                    public void onError(String errormsg) {

                    }
                });
    }

    /**
     * Builds one path per picked item and uploads them all together. The "url" values of the
     * uploaded files go back to the page as one comma-separated string.
     */
    public void uploadMoreImages() {
        ArrayList<String> mList = new ArrayList<>();
        for (int i = 0; i < selectList.size(); i++) {
            String path;
            LocalMedia localMedia = selectList.get(i);
            // A cropped but uncompressed item uses its cropped path. Any compressed item, cropped
            // or not, uses the compressed path. For example, isCut=true and isCompressed=true
            // fails this test and takes the branch below.
            if (localMedia.isCut() && !localMedia.isCompressed()) {
                path = localMedia.getCutPath();
            } else if (localMedia.isCompressed() || (localMedia.isCut() && localMedia.isCompressed())) {
                //压缩过  或者  同时 进行裁剪压缩
                path = localMedia.getCompressPath();
            } else {
                //原图
                path = localMedia.getPath();
            }
            mList.add(path);
        }
        MyBasePresenter basePresenter = new MyBasePresenter(WebActivity.this);
        basePresenter.uploadFile(mList, true, new IAttachmentUploadListener() {
            @Override
            public void onAllSuccess(ArrayList<UploadAttachmentUtils.ImageAdapterMode> list) {

                // URLs are joined with a trailing comma, which is then removed: ["a","b"] gives
                // "a,b," and then "a,b". A null or empty list sends an empty string.
                String attach_filepath = "";
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        UploadAttachmentUtils.ImageAdapterMode mode = list.get(i);
                        String url = mode.url;
                        attach_filepath += url + ",";
                    }
                }
                if (!TextUtils.isEmpty(attach_filepath)) {
                    attach_filepath = attach_filepath.substring(0, attach_filepath.length() - 1);
                }
                Log.e("上传成功的path", attach_filepath);
                // The callback id again comes from the static dictionary bean, tying this result
                // to the JS request that opened the picker.
                String js = "javascript:c3_navtive_user.callback('" + TypevauleGotoDictionary.mCurrDalnorenJsBean.callback + "','" + attach_filepath + "');";
                mWebView.getCurrentWebview().loadUrl(js);
                if (mWebView != null) {
                    mWebView.setSelectedImageList(selectList);
                }
                if (typevauleGotoDictionary != null) {
                    typevauleGotoDictionary.setSelectedImageList(selectList);
                }
            }

            @Override
            public void onSingleSuccess(int position, UploadAttachmentUtils.ImageAdapterMode data) {

            }

            @Override
            public void onInterrupt() {

            }
        });
    }

    public void setTopbarRightView(ArrayList<Map<String, String>> topbarRightList) {
        if (topbarRightList != null) {
            for (int i = 0; i < topbarRightList.size(); i++) {
                Map<String, String> oneView = topbarRightList.get(i);
                String title = oneView.get("title");
                final String url = oneView.get("url");
                if (title.startsWith("http://") || title.startsWith("https://")) {
                    //图片
                    ImageView imageView = new ImageView(this);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(WebActivity.this, WebActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    });
                    mTopBar.setRightView(imageView);
                    GlideUtils.into(this, title, imageView, R.mipmap.pic_default_icon);

                } else {
                    //文字
                    TextView rightView = new TextView(this);
                    rightView.setText(title);
                    rightView.setTextSize(14);
                    rightView.setTextColor(ContextCompat.getColor(this, R.color.text_color_1));
                    rightView.setPadding(0, Global.dipTopx(this, 3), Global.dipTopx(this, 10), Global.dipTopx(this, 3));
                    rightView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(WebActivity.this, WebActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    });
                    mTopBar.setRightView(rightView);
                }
            }
        }
    }

    /**
     * An empty title leaves the bar unchanged. A text title has its click handled through the top
     * bar's right listener. An image title gets a click listener on the image itself. Both send
     * the page a JSON JsCallBackDataBean that carries returnTag to the given callback id.
     */
    private void configTopBarMenuFromHtml(String title, final String returnTag, final String callback) {
        if (!TextUtils.isEmpty(title)) {
            if (!title.startsWith("http://") && !title.startsWith("https://")) {
                //不是图片  走else中是url
                TextView tv = new TextView(this);
                tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                tv.setText(title);
                tv.setTextSize(14);
                final int padding = Global.dipTopx(this, 10);
                tv.setPadding(padding, padding, padding, padding);
                tv.setTextColor(getResources().getColor(R.color.text_color_1));
                mTopBar.setRightView(tv);
                mTopBar.setOnClickRightListener(new TopBarView.OnClickRightListener() {
                    @Override
                    public void onClickRight() {
                        JsCallBackDataBean calldata = new JsCallBackDataBean();
                        calldata.returnTag = returnTag;
                        Gson gson = new Gson();
                        String json = gson.toJson(calldata);
                        // The JSON is placed inside single quotes in the script, so the page
                        // receives it as a string argument next to the callback id.
                        String js = "javascript:c3_navtive_user.callback('" + callback + "','" + json + "');";
                        mWebView.execJsUrl(js);
                    }
                });
            } else {
                // The icon height is a ninth of the screen width, for example 1080px / 9 = 120px,
                // with a 10dp right margin and 5dp padding.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, Global.screenWidth / 9);
                ImageView imageView = new ImageView(this);
                lp.rightMargin = Global.dipTopx(this, 10);
                imageView.setLayoutParams(lp);
                final int padding = Global.dipTopx(this, 5);
                imageView.setPadding(padding, padding, padding, padding);
                mTopBar.setRightView(imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JsCallBackDataBean calldata = new JsCallBackDataBean();
                        calldata.returnTag = returnTag;
                        Gson gson = new Gson();
                        String json = gson.toJson(calldata);
                        String js = "javascript: c3_navtive_user.callback('" + callback + "','" + json + "');";
                        mWebView.execJsUrl(js);
                    }
                });

                //加载icon
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.mipmap.pic_default_icon)
                        .error(R.mipmap.pic_default_icon)
                        .fallback(R.mipmap.pic_default_icon);
                Glide.with(this)
                        .load(title)
                        .apply(requestOptions)
                        .into(imageView);

            }
        }
    }

    /**
     * Handles image titles only; a text title adds nothing. The icon is wrap_content with 10dp
     * padding and sends the same returnTag JSON callback as the single-menu case.
     */
    private void configTopBarTwoMenuFromHtml(String title, final String returnTag, final String callback) {
        if (!TextUtils.isEmpty(title)) {
            if (title.startsWith("http://") || title.startsWith("https://")) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ImageView imageView = new ImageView(this);
                lp.rightMargin = Global.dipTopx(this, 10);
                imageView.setLayoutParams(lp);
                final int padding = Global.dipTopx(this, 10);
                imageView.setPadding(padding, padding, padding, padding);
                mTopBar.setRightView(imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JsCallBackDataBean calldata = new JsCallBackDataBean();
                        calldata.returnTag = returnTag;
                        Gson gson = new Gson();
                        String json = gson.toJson(calldata);
                        String js = "javascript: c3_navtive_user.callback('" + callback + "','" + json + "');";
                        mWebView.execJsUrl(js);
                    }
                });

                //加载icon
                GlideUtils.into(this, title, imageView, R.mipmap.pic_default_icon);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the broadcast registration held by MyWebView when the activity is destroyed.
        mWebView.unRegisterBroadcast();

    }

    /**
     * Back goes to the previous web page when there is one and consumes the key. Otherwise the
     * default handling runs, which closes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isUserBackPressed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键按下时
            if (mWebView.webView.canGoBack()) {//返回键处理成向上一个网页
                mWebView.webView.goBack(); // goBack()表示返回webView的上一页面
                isUserBackPressed = true;
            }
        }
        return isUserBackPressed || super.onKeyDown(keyCode, event);
    }
}

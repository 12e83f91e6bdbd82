/*
 * Wraps a WebView in a layout with pull-to-refresh, a progress bar and a JavaScript bridge, and
 * sends navigation and bridge actions to native handlers. Callers construct the view and then call
 * loadUrl, which configures the WebView, attaches its clients and the bridge, adds the stored
 * token to the address and starts the load. A pull to refresh or a "return_update_flag" broadcast
 * reloads the page. A finished load notifies the optional listeners and stops the refresh
 * animation. Script calls through CocoObj and intercepted app links both reach one
 * TypevauleGotoDictionary, created on first use and run on the UI thread, while mUrl holds the
 * current address that link routing compares against.
 */
package com.dalnoren.maowan.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dalnoren.maowan.R;
import com.dalnoren.maowan.bean.DalnorenJsBean;
import com.dalnoren.maowan.data.Global;
import com.dalnoren.maowan.data.TypevauleGotoDictionary;
import com.dalnoren.maowan.utils.DalnorenBroadcastUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class MyWebView extends RelativeLayout {
    /**
     * Public so that owners can reach the inner WebView directly; getCurrentWebview returns the
     * same instance.
     */
    public CustomWebView webView;
    private ProgressBar mProgressBar;
    DalnorenBroadcastUtils mCurrBroadcast;
    RefreshLayout refreshLayout;

    OnTitle titleListener;
    View mView;
    Context mContext;
    /**
     * Starts empty and is set by loadUrl, which appends the token, and by same-host link clicks;
     * its host decides whether a clicked link stays in the view.
     */
    String mUrl = "";
    /**
     * Non-null only while a loading dialog is showing, which stops showLoading from opening a
     * second dialog.
     */
    private MyProgressDialog myProgressDialog;
    /**
     * Created on the first AppAction call and then reused, so it keeps its state, such as the
     * selected image list, across bridge calls.
     */
    public TypevauleGotoDictionary typevauleGotoDictionary;
    OnRefreshFinished onRefreshFinished;//刷新完成
    public OnLoadingCompleted onLoadingCompleted;
    OnConfigMenuListener configMenuListener;
    boolean hideTopbar = false;

    public MyWebView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Inflates into this layout, so every later findViewById on this view or on mView searches
        // the same tree.
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_webview, this);
        webView = mView.findViewById(R.id.view_webview);
        mProgressBar = findViewById(R.id.progressbar_webview);
        mProgressBar.setMax(100);
        refreshLayout = findViewById(R.id.refreshlayout_view_webview);
        // A pull reloads the current page; the spinner stops in onPageFinished through
        // finishRefresh.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            webView.reload();
        });
        // The receiver is registered here, when the view is built, and stays active until the
        // owner calls unRegisterBroadcast.
        mCurrBroadcast = new DalnorenBroadcastUtils(mContext);
        mCurrBroadcast.receiveBroadcast("return_update_flag").setOnReceivebroadcastListener(new DalnorenBroadcastUtils.OnReceiveBroadcastListener() {
            @Override
            public void receiveReturn(Intent intent) {
                webView.reload();
            }
        });

    }


    /**
     * 加载URL
     *
     * @param strUrl
     */
    public void loadUrl(String strUrl) {
        this.mUrl = strUrl;
        // Remote debugging of web contents follows the app's debuggable flag, so it is on only in
        // debuggable builds.
        CustomWebView.setWebContentsDebuggingEnabled((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        //设置webview
        webView.getSettings().setSupportZoom(false);//不支持缩放
        webView.getSettings().setJavaScriptEnabled(true);//启用js
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Replaces any earlier clients, so calling loadUrl again resets the title, progress and
        // link handling to the setup below.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again, so a new load brings
                // it back.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);//设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        //添加jsbridge
        webView.addJavascriptInterface(new getHtmlObject(), "CocoObj");
        //设置用户代理
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + ";DalnorenAppAndroid");
        //设置缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        // 支持数据库
        webView.getSettings().setDatabaseEnabled(true);
        // One folder under the app's private files directory is used for both the database path
        // and the cache path.
        String dir = mContext.getFilesDir().getAbsolutePath() + File.separator + "webview";
        // 设置数据库路径

        webView.getSettings().setDatabasePath(dir);

        // 设置缓存路径
        webView.getSettings().setAppCachePath(dir);

        webView.getSettings().setAppCacheEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("coco3g协议", url);
                // Returns true, which means the WebView does not load the URL itself, in every
                // branch except a failed QQ launch. There it returns false and the WebView tries
                // to open the URL.
                boolean returnValue = true;
                //设置拦截点
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mContext.startActivity(intent);
                } else if (url.startsWith("mqqopensdkapi")) {
                    Intent intent = new Intent();
                    String key = "YOUR_QQ_GROUP_KEY";
                    intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
                    try {
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        Global.showToast("请先安装QQ客户端", mContext);
                        returnValue = false;
                    }
                } else if (!TextUtils.isEmpty(url) && url.startsWith("http://dalnoren-app")) {
                    new getHtmlObject().AppAction(url);
                } else if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mUrl).getHost())) {
                    //站外链接交给浏览器，不在带 CocoObj 的页面里打开
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    // Same-host links load inside the view without the token header that loadUrl
                    // sends.
                    mUrl = url;
                    view.loadUrl(mUrl);
                }
                return returnValue;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Runs for each finished page, including reloads and same-host navigation, so
                // listeners may be called many times.
                if (onRefreshFinished != null) {
                    onRefreshFinished.refreshFinished();
                }
                if (onLoadingCompleted != null) {
                    onLoadingCompleted.onLoadingCompleted();
                }
                refreshLayout.finishRefresh();

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {//证书错误时取消加载
                // Any certificate error stops that load.
                handler.cancel();
            }
        });
        // 屏蔽长按
        webView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView shows no text selection
                // or context menu.
                return true;
            }
        });

        // Cookies are copied only when user info is present and has a non-empty "id"; otherwise
        // this step is skipped.
        if (null != Global.USERINFOMAP) {
            if (!TextUtils.isEmpty(Objects.toString(Global.USERINFOMAP.get("id"), ""))) {
                CookieSyncManager.createInstance(mContext);
                CookieManager cookieManager = CookieManager.getInstance();
                // Reads the cookies stored for the URL "cookie" and sets them on mUrl, which at
                // this point does not yet carry the token.
                String cookie = cookieManager.getCookie("cookie");
                cookieManager.setCookie(mUrl, cookie);
                CookieSyncManager.getInstance().sync();
            }
        }
        String token = (String) Global.readSerializeData(mContext, "com.dalnoren.maowantoken");
        // Adds the token while keeping the query syntax valid: "page.html" becomes
        // "page.html?token=T", "page.html?" becomes "page.html?token=T", and "page.html?a=1"
        // becomes "page.html?a=1&token=T".
        if (!TextUtils.isEmpty(token)) {
            if (!mUrl.contains("?")) {
                mUrl = mUrl + "?token=" + token;
            } else if (mUrl.endsWith("?")) {
                mUrl = mUrl + "token=" + token;
            } else {
                mUrl = mUrl + "&token=" + token;
            }
        }
        // Logs strUrl as the caller passed it, without the token that is about to be sent.
        Log.e("日志", "加载url::" + strUrl);
        // The load uses the address with the token and also sends the headers that Global builds
        // for this context.
        webView.loadUrl(mUrl, Global.getTokenTimeStampHeader(mContext));
    }


    /**
     * 刷新自己
     */
    public void reLoadUrl() {
        webView.reload();
    }

    /**
     * 执行js代码
     *
     * @param jsStr
     */
    public void execJsUrl(String jsStr) {
        // The string must be a full "javascript:" URL; it runs in the current page through
        // loadUrl.
        webView.loadUrl(jsStr);
    }

    /**
     * Bridge object exposed to page script as CocoObj; loadUrl also calls AppAction directly for
     * intercepted app links.
     */
    public class getHtmlObject {

        /**
         * Script calls reach this method on a thread other than the UI thread, so the dictionary
         * is first created on that thread and the action itself is posted to the UI thread.
         * mContext must be an Activity for these casts.
         */
        @JavascriptInterface
        public void AppAction(String action) {
            if (typevauleGotoDictionary == null) {
                typevauleGotoDictionary = new TypevauleGotoDictionary(mContext);
                typevauleGotoDictionary.setWebview(webView);
                typevauleGotoDictionary.setOnConfigureToolbarRightListener(new TypevauleGotoDictionary.OnConfigureToolbarRightListener() {
                    @Override
                    public void configureToolbarRight(DalnorenJsBean dalnorenJsBean) {
                        configTopMenu(dalnorenJsBean);
                    }

                    @Override
                    public void showLoading(String tip) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The null check means repeated showLoading calls open only one
                                // dialog until closeLoading runs.
                                if (myProgressDialog == null) {
                                    myProgressDialog = MyProgressDialog.show(mContext, mContext.getResources().getString(R.string.loading), false, true);
                                }
                            }
                        });

                    }

                    @Override
                    public void closeLoading() {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (myProgressDialog != null) {
                                    myProgressDialog.dismiss();
                                    // Clearing the field lets a later showLoading open a new
                                    // dialog.
                                    myProgressDialog = null;
                                }
                            }
                        });

                    }

                    @Override
                    public void onRefresh() {

                    }
                });
            }
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    typevauleGotoDictionary.gotoViewChoose(action);
                }
            });

        }
    }

    /**
     * 返回当前的webview
     *
     * @return
     */
    public WebView getCurrentWebview() {
        return webView;
    }

    /**
     * 返回当前网址
     *
     * @return
     */
    public String getCurrentUrl() {
        return mUrl;
    }

    /**
     * 隐藏顶部tipview
     */
    public void setHideTopbar(boolean hideTopbar) {
        this.hideTopbar = hideTopbar;
    }

    public void setSelectedImageList(ArrayList<LocalMedia> selectList) {
        if (typevauleGotoDictionary != null) {
            typevauleGotoDictionary.setSelectedImageList(selectList);
        }
    }

    public void setRefreshEnable(boolean canRefresh) {
        if (canRefresh) {
            refreshLayout.setEnableRefresh(true);
        } else {
            refreshLayout.setEnableRefresh(false);
        }
    }

    /**
     * 触发web页面中的提交按钮
     */
    public void save() {
        // Clicks the page element with id "dosubmit" through jQuery, so the page must define $ for
        // this to work.
        webView.loadUrl("javascript:$('#dosubmit').click();");
    }

    public void setOnTitleListener(OnTitle listener) {
        this.titleListener = listener;
    }

    private void setTitle(String title) {
        Log.e("标题", title);
        if (null != titleListener) {
            // Titles that end in ".html", such as "index.html", are logged but not passed to the
            // listener.
            if (!title.endsWith(".html")) {
                titleListener.onTitleListener(title);
            }
        }
    }

    /**
     * 刷新完成
     */
    public interface OnRefreshFinished {
        void refreshFinished();
    }

    public interface OnLoadingCompleted {
        void onLoadingCompleted();
    }

    public interface OnConfigMenuListener {
        void onConfigMenuListener(DalnorenJsBean dalnorenJsBean);
    }

    public interface OnTitle {
        void onTitleListener(String title);
    }

    public void setOnRefreshFinished(OnRefreshFinished listener) {
        this.onRefreshFinished = listener;
    }

    /**
     * Owners should call this when they are done with the view, to remove the receiver registered
     * in initView.
     */
    public void unRegisterBroadcast() {
        if (mCurrBroadcast != null) {
            mCurrBroadcast.unregisterBroadcast();
        }
    }

    public void setOnConfigMenuListener(OnConfigMenuListener listener) {
        this.configMenuListener = listener;
    }

    private void configTopMenu(DalnorenJsBean dalnorenJsBean) {
        if (configMenuListener != null) {
            configMenuListener.onConfigMenuListener(dalnorenJsBean);
        }
    }

    public void setOnLoadingCompleted(OnLoadingCompleted listener) {
        this.onLoadingCompleted = listener;
    }

}

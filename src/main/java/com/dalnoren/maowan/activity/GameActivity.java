/*
 * Hosts a game page in a full-screen WebView, with a second WebView in a left drawer that a
 * draggable floating button opens. onCreate loads the game URL from the intent at once and the
 * drawer page two seconds later; each request carries a stored token in the query string and extra
 * headers from Global. Each page's scripts call AppAction on their own bridge object. That object
 * lazily builds a TypevauleGotoDictionary bound to its page's WebView and dispatches the action on
 * the UI thread. The refresh callback closes the drawer, shows the cover image again and reloads
 * both pages, and the cover is hidden once the game page finishes loading.
 */
package com.dalnoren.maowan.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnoren.maowan.R;
import com.dalnoren.maowan.bean.DalnorenJsBean;
import com.dalnoren.maowan.data.Global;
import com.dalnoren.maowan.data.TypevauleGotoDictionary;

import java.io.File;

/**
 * 游戏页面
 */
public class GameActivity extends AppCompatActivity {

    /**
     * Locked closed in onCreate, so swipes never open it; only the openDrawer calls from the
     * floating button do, and Back or the close button shut it.
     */
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;

    @BindView(R.id.webview_game)
    WebView mWebView;

    @BindView(R.id.webview_game_slide)
    WebView mWebViewSlide;

    @BindView(R.id.image_game_slide_switch)
    ImageView mImageSlideSwitch;

    /**
     * Cover image over the game page; hidden when the game page finishes loading and shown again
     * before each refresh reload.
     */
    @BindView(R.id.image_game_cover)
    ImageView mImageCover;

    //抽屉左布局
    @BindView(R.id.linear_game_slide_menu)
    RelativeLayout mRelativeSlide;

    /**
     * Game URL from the intent, kept without the token so each load through initGameWebView
     * appends a freshly read token exactly once.
     */
    private String mUrl;
    /**
     * Game id from the intent, sent to the drawer page as the id parameter only when a token is
     * present.
     */
    private String mGameId;
    /**
     * Main-thread handler for the delayed drawer load; its pending callbacks are cleared in
     * onDestroy.
     */
    private final Handler mHandler = new Handler();

    /**
     * Created on the first AppAction from the drawer page, reused for later actions, and bound to
     * the drawer WebView.
     */
    public TypevauleGotoDictionary typeDictionaryLeft;
    /**
     * Created on the first AppAction from the game page, reused afterwards, and bound to the game
     * WebView.
     */
    public TypevauleGotoDictionary typeDictionaryGame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        ButterKnife.bind(this);

        mUrl = getIntent().getStringExtra("url");
        mGameId = getIntent().getStringExtra("id");

        // Locking closed stops swipe gestures from opening the drawer, while explicit openDrawer
        // calls still work.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        initFloatView();
        initGameWebView(mUrl);//加载游戏
        // The drawer page starts loading two seconds after the game page.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initSlideWebView(Global.getH5Url("left"));
            }
        }, 2000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending drawer load if the activity is destroyed within those two seconds, so
        // it never runs against a destroyed view.
        mHandler.removeCallbacksAndMessages(null);
    }

    @OnClick({R.id.image_game_slide_switch, R.id.image_game_slide_menu_close})
    public void onClick(View view) {

        switch (view.getId()) {


            case R.id.image_game_slide_switch:
                mDrawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.image_game_slide_menu_close:
                mDrawerLayout.closeDrawer(Gravity.START);
                break;


        }
    }

    /**
     * 加载主页面
     */
    private void initGameWebView(String gameUrl) {
        // A null or empty URL leaves the WebView unconfigured and blank.
        if (!TextUtils.isEmpty(gameUrl)) {
            // Remote WebView debugging follows the app's debuggable flag; the setting is
            // process-wide, so it covers both WebViews.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            mWebView.getSettings().setSupportZoom(false);//是否能对网页缩放
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setVerticalScrollBarEnabled(false);//不显示webview滚动条
            mWebView.setHorizontalScrollBarEnabled(false);
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    setTitle(title);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);

                }
            });

            // Exposes AppAction to the game page's scripts. The drawer page gets a different
            // object under the same name, so each page's actions reach its own dictionary.
            mWebView.addJavascriptInterface(new getGameHtmlObject(), "CocoObj");
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存模式
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setDatabaseEnabled(true);
            // Both WebViews point their database and app-cache paths at this same folder under the
            // app's private files directory.
            String cacheDirPath = getFilesDir().getAbsolutePath() + File.separator + "webview";
            mWebView.getSettings().setDatabasePath(cacheDirPath);
            mWebView.getSettings().setAppCachePath(cacheDirPath);
            mWebView.getSettings().setAppCacheEnabled(true);
            mWebView.setWebViewClient(new WebViewClient() {

                //控制webview中链接内跳转
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.e("coco3g协议", url);
                    // Returning false lets the WebView load every link itself, in place; the URL
                    // is only logged.
                    return false;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {

                    super.onPageFinished(view, url);
                    // Reveals the game once its page has loaded; onRefresh makes the cover visible
                    // again before reloading.
                    mImageCover.setVisibility(View.GONE);
                }

                /**
                 * 证书校验失败时中止加载
                 */
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling stops the load on any certificate error instead of continuing.
                    handler.cancel();
                }
            });

            mWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Consuming every long press keeps the WebView's own long-press handling from
                    // running.
                    return true;
                }
            });
            Log.e("日志", "加载url::" + gameUrl);
            // The token is read from serialized storage on each call, so a refresh picks up the
            // current value.
            String token = (String) Global.readSerializeData(this, "com.dalnoren.maowantoken");
            if (!TextUtils.isEmpty(token)) {
                // Adds the token as the first or a later query parameter: 'game.html' and
                // 'game.html?' both become 'game.html?token=abc', and 'game.html?a=1' becomes
                // 'game.html?a=1&token=abc'. With no stored token the URL is loaded unchanged.
                if (!gameUrl.contains("?")) {
                    gameUrl += "?token=" + token;
                } else {
                    if (gameUrl.endsWith("?")) {
                        gameUrl += "token=" + token;
                    } else {
                        gameUrl += "&token=" + token;
                    }
                }
            }
            // The header map from Global is sent with this initial request.
            mWebView.loadUrl(gameUrl, Global.getTokenTimeStampHeader(this));
        }
    }

    /**
     * Sets up the drawer WebView the same way as the game one, but with its own bridge object and
     * a user-agent suffix, then loads the page with the token and game id added.
     */
    private void initSlideWebView(String slideUrl) {
        if (!TextUtils.isEmpty(slideUrl)) {
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            mWebViewSlide.getSettings().setSupportZoom(false);//是否能对网页缩放
            mWebViewSlide.getSettings().setJavaScriptEnabled(true);
            mWebViewSlide.setVerticalScrollBarEnabled(false);//不显示webview滚动条
            mWebViewSlide.setHorizontalScrollBarEnabled(false);
            mWebViewSlide.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    setTitle(title);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);

                }
            });
            mWebViewSlide.addJavascriptInterface(new getHtmlObject(), "CocoObj");
            // Only the drawer WebView gets this suffix; the game WebView sends the default user
            // agent.
            mWebViewSlide.getSettings().setUserAgentString(mWebViewSlide.getSettings().getUserAgentString() + ";DalnorenAppAndroid");
            mWebViewSlide.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存模式
            mWebViewSlide.getSettings().setDomStorageEnabled(true);
            mWebViewSlide.getSettings().setDatabaseEnabled(true);
            String cacheDirPath = getFilesDir().getAbsolutePath() + File.separator + "webview";
            mWebViewSlide.getSettings().setDatabasePath(cacheDirPath);
            mWebViewSlide.getSettings().setAppCachePath(cacheDirPath);
            mWebViewSlide.getSettings().setAppCacheEnabled(true);
            mWebViewSlide.setWebViewClient(new WebViewClient() {

                //控制webview中链接内跳转
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.e("coco3g协议", url);
                    return false;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                }

                /**
                 * 证书校验失败时中止加载
                 */
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel();
                }
            });
            mWebViewSlide.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            Log.e("日志", "加载url::" + slideUrl);
            String token = (String) Global.readSerializeData(this, "com.dalnoren.maowantoken");
            if (!TextUtils.isEmpty(token)) {
                // Builds the query the same way as for the game page, plus the game id:
                // 'left.html' becomes 'left.html?token=abc&id=7'. When no token is stored, neither
                // the token nor the id is added.
                if (!slideUrl.contains("?")) {
                    slideUrl += "?token=" + token + "&id=" + mGameId;
                } else {
                    if (slideUrl.endsWith("?")) {
                        slideUrl += "token=" + token + "&id=" + mGameId;
                    } else {
                        slideUrl += "&token=" + token + "&id="+mGameId;
                    }
                }
            }
            mWebViewSlide.loadUrl(slideUrl, Global.getTokenTimeStampHeader(this));
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and leaves the activity only when the drawer is
        // already closed.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 左侧侧滑导航
     */
    public class getHtmlObject {
        @JavascriptInterface
        public void AppAction(final String action) {
            Log.e("日志", "协议left:" + action);
            // Lazy creation on the first action. Of the listener's callbacks, only onRefresh does
            // anything.
            if (typeDictionaryLeft == null) {
                typeDictionaryLeft = new TypevauleGotoDictionary(GameActivity.this);
                typeDictionaryLeft.setWebview(mWebViewSlide);
                typeDictionaryLeft.setOnConfigureToolbarRightListener(new TypevauleGotoDictionary.OnConfigureToolbarRightListener() {
                    @Override
                    public void configureToolbarRight(DalnorenJsBean dalnorenJsBean) {

                    }

                    @Override
                    public void showLoading(String tips) {

                    }

                    @Override
                    public void closeLoading() {

                    }

                    @Override
                    public void onRefresh() {
                        // Closes the drawer, covers the game, reloads mUrl through initGameWebView
                        // with a freshly read token, and reloads the drawer page as it is.
                        mDrawerLayout.closeDrawer(Gravity.START);
                        mImageCover.setVisibility(View.VISIBLE);
                        initGameWebView(mUrl);
                        mWebViewSlide.reload();//刷新侧滑
                    }
                });
            }
            // Dispatch moves to the UI thread because bridge calls come in on a background thread.
            GameActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    typeDictionaryLeft.gotoViewChoose(action);
                }
            });
        }
    }

    /**
     * Bridge for the game page, with the same lazy setup and refresh behaviour as getHtmlObject
     * but bound to the game WebView.
     */
    public class getGameHtmlObject {
        @JavascriptInterface
        public void AppAction(final String action) {
            Log.e("日志", "协议game:" + action);
            if (typeDictionaryGame == null) {
                typeDictionaryGame = new TypevauleGotoDictionary(GameActivity.this);
                typeDictionaryGame.setWebview(mWebView);
                typeDictionaryGame.setOnConfigureToolbarRightListener(new TypevauleGotoDictionary.OnConfigureToolbarRightListener() {
                    @Override
                    public void configureToolbarRight(DalnorenJsBean dalnorenJsBean) {

                    }

                    @Override
                    public void showLoading(String tips) {

                    }

                    @Override
                    public void closeLoading() {

                    }

                    @Override
                    public void onRefresh() {
                        mDrawerLayout.closeDrawer(Gravity.START);
                        mImageCover.setVisibility(View.VISIBLE);
                        initGameWebView(mUrl);
                        mWebViewSlide.reload();//刷新侧滑
                    }
                });
            }
            GameActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    typeDictionaryGame.gotoViewChoose(action);
                }
            });
        }
    }

    /**
     * Finger position inside the button at ACTION_DOWN; each move offset is measured against it.
     */
    private float downX;
    private float downY;
    /**
     * Button x at ACTION_DOWN, compared on ACTION_UP to tell whether the button was dragged.
     */
    float downViewX = 0;

    /**
     * Time of ACTION_DOWN in milliseconds; a release within 200 ms counts as a tap.
     */
    double mTouchDownTime;//点击时间

    @SuppressLint("ClickableViewAccessibility")
    private void initFloatView() {
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Screen size in pixels bounds the drag and decides which edge the button snaps to.
        final int width = outMetrics.widthPixels;
        final int height = outMetrics.heightPixels;

        mImageSlideSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mTouchDownTime = System.currentTimeMillis();
                        downX = event.getX();
                        downY = event.getY();
                        downViewX = mImageSlideSwitch.getX();
                        return true;
                    case MotionEvent.ACTION_UP:
                        // A quick release opens the drawer, even if the button was dragged within
                        // those 200 ms.
                        if (System.currentTimeMillis() - mTouchDownTime < 200) {
                            mDrawerLayout.openDrawer(Gravity.START);
                        }
                        // Taken before snapping, so the return value compares the dragged position
                        // with the start, not the snapped one.
                        float upX = mImageSlideSwitch.getX();
                        // Snaps to the side the button is on, with a third of it off-screen. For a
                        // 1080 width and a 150-pixel button, x above 540 snaps to 980; otherwise x
                        // becomes -50.
                        float center = width / 2;
                        if (mImageSlideSwitch.getX() > center) {
                            mImageSlideSwitch.setX(width - mImageSlideSwitch.getWidth() * 2 / 3);
                        } else {
                            mImageSlideSwitch.setX(-mImageSlideSwitch.getWidth() / 3);
                        }
                        // Reports the event as consumed only when the button moved between down
                        // and up.
                        return downViewX != upX;
                    case MotionEvent.ACTION_MOVE:
                        // Event coordinates are relative to the button, which moves with the
                        // finger, so each move shifts the button by the finger's offset from its
                        // press point inside it.
                        float moveX = event.getX() - downX;
                        float moveY = event.getY() - downY;
                        float viewX = mImageSlideSwitch.getX();
                        float viewY = mImageSlideSwitch.getY();

                        int viewHeight = mImageSlideSwitch.getHeight();
                        int viewWidth = mImageSlideSwitch.getWidth();
                        // Keeps the button on screen. With width 1080, a 150-pixel button at x
                        // 1000 and a move of 40, 1190 exceeds 1080, so x becomes 930; any result
                        // at or below 0 becomes 0.
                        if (viewX + moveX + viewWidth > width) {
                            mImageSlideSwitch.setX(width - viewWidth);
                        } else if (viewX + moveX <= 0) {
                            mImageSlideSwitch.setX(0);
                        } else {
                            mImageSlideSwitch.setX(viewX + moveX);
                        }

                        // Same clamp vertically, against the display height.
                        if (viewY + moveY + viewHeight > height) {
                            mImageSlideSwitch.setY(height - viewHeight);
                        } else if (viewY + moveY <= 0) {
                            mImageSlideSwitch.setY(0);
                        } else {
                            mImageSlideSwitch.setY(viewY + moveY);
                        }

                        return true;
                }
                // Other actions, such as cancel, are left unconsumed.
                return false;
            }
        });
    }


}

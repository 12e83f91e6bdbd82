/*
 * Dispatches commands sent from web pages to native Android actions and answers back into the
 * page. gotoViewChoose accepts either a prefixed URL or a JSON message. It turns the message into
 * a DalnorenJsBean plus a string map of parameters, then picks a branch by prefix-matching the
 * protocol name. Branches open activities, dialogs, pickers, payment, third-party login and face
 * verification. Most results go back by loading a "javascript:c3_navtive_user.callback(...)" URL
 * into mWebview, with arguments escaped by jsArg, so setWebview must be called before any command
 * that answers the page.
 */
package com.dalnoren.maowan.data;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.Toast;

import com.alibaba.security.rp.RPSDK;
import com.alipay.sdk.app.AuthTask;
import com.dalnoren.maowan.R;
import com.dalnoren.maowan.activity.GameActivity;
import com.dalnoren.maowan.activity.LoginActivity;
import com.dalnoren.maowan.activity.WebActivity;
import com.dalnoren.maowan.alipay.AliPayUtils;
import com.dalnoren.maowan.alipay.AuthResult;
import com.dalnoren.maowan.bean.BaseDataBean;
import com.dalnoren.maowan.bean.DalnorenJsBean;
import com.dalnoren.maowan.bean.WeiXinLoginReturnBean;
import com.dalnoren.maowan.retrofit.utils.BaseListener;
import com.dalnoren.maowan.retrofit.utils.MyBasePresenter;
import com.dalnoren.maowan.utils.DalnorenBroadcastUtils;
import com.dalnoren.maowan.utils.DateTime;
import com.dalnoren.maowan.utils.SPUtils;
import com.dalnoren.maowan.utils.WeiXinLoginUtils;
import com.dalnoren.maowan.view.EditTextItemView;
import com.dalnoren.maowan.view.MyProgressDialog;
import com.dalnoren.maowan.view.MyWebView;
import com.dalnoren.maowan.view.SharePopupWindow;
import com.dalnoren.maowan.wxapi.OpenWXPayUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TypevauleGotoDictionary {
    /**
     * Last parsed message. It is static, so every instance shares it, and dialog and SDK callbacks
     * read its callback name when they fire; a newer dispatch replaces it before an older dialog
     * is answered.
     */
    public static DalnorenJsBean mCurrDalnorenJsBean = null;
    /**
     * Query parameters of the last prefixed-URL message; JSON messages leave it unchanged.
     */
    public static HashMap<String, String> mCurrHashMap = null;
    /**
     * Page that receives reloads and every JavaScript callback, even when myWebView is also set.
     */
    WebView mWebview;
    /**
     * Cast to Activity in many branches and to AppCompatActivity for permission requests, so it
     * must be an activity.
     */
    Context mContext;
    SharePopupWindow mSharePopupWindow;
    private OnConfigureToolbarRightListener onConfigureToolbarRightListener;
    private MyProgressDialog myProgressDialog;
    /**
     * Messages beginning with this prefix are parsed as URLs; anything else is parsed as JSON.
     */
    private String indexNativeKey = "http://dalnoren-app/";
    /**
     * The protocol names below are matched with startsWith in gotoViewChoose, so a name also
     * matches longer text that begins with it, and the order of the checks there decides which
     * branch wins.
     */
    private final String GOTOPAGE = "gotopage";
    private final String CLOSE_WINDOW = "close_window";
    private final String REFRESH_WINDOW = "refresh_window";
    private final String CLOSE_OPEN_NEW_WINDOW = "close_open_new_window";
    private final String OPEN_NEW_WINDOW = "open_new_window";
    private final String SHARE = "share";
    private final String OPEN_GALLERY = "open_gallery";
    private final String LOGOUT = "logout";
    private final String GET_LOCATION = "getlocation";
    private final String LOAD_ALBUM = "load_album";
    private final String OPEN_LOADING = "open_loading";
    private final String CLOSE_LOADING = "close_loading";
    private final String OPEN_ALERT = "open_alert";
    private final String OPEN_CONFIRM_ALERT = "confirm";
    private final String OPEN_ALERT_DIALOG = "open_alert_dialog";
    private final String OPEN_CONFIRM_DIALOG = "open_confirm_dialog";
    private final String PULL_REFRESH_WINDOW = "pull_refresh_window";
    private final String CALL_PAY = "payonline";
    private final String CALL_EDIT_DIALOG = "prompt";
    private final String OPEN_TAB_VIEW = "open_tabview";
    private final String START_CHAT = "start_chat";
    private final String FORBID_REFRESH = "ban_refresh";
    private final String SEND_GIFT = "give_gift";
    private final String RIGHT_BUTTON_ITEM = "right_button_item";
    private final String BIND_THIRD_ACCOUNT = "bind_third";
    private final String FACE_REAL = "face_real";
    private final String ADD_QQ_GROUP = "add_qq_group";
    /**
     * Optional second page host; gotopage loads into it instead of mWebview when it is set.
     */
    MyWebView myWebView = null;
    /**
     * Reused by every date pick; only year, month and day are overwritten, so the time of day
     * stays whatever it was when this instance was created.
     */
    Calendar calendar = Calendar.getInstance(Locale.CHINA);
    /**
     * Replaced wholesale by setSelectedImageList.
     */
    private ArrayList<LocalMedia> selectList = new ArrayList<>();

    /**
     * Construct with an activity context, then attach the page with setWebview or setMyWebview
     * before dispatching.
     */
    public TypevauleGotoDictionary(Context context) {
        mContext = context;
    }

    public void setWebview(WebView webView) {
        mWebview = webView;
    }

    public void setMyWebview(MyWebView myWebview) {
        this.myWebView = myWebview;
    }

    /**
     * Parses one bridge message and runs the matching action. Example of the URL form: once the
     * prefix is removed, "share?title=x" remains, its query becomes the data map, and
     * startsWith(SHARE) selects the share branch.
     */
    public void gotoViewChoose(String url) {
        Log.e("JS_Action", url);
        Map<String, String> mCurrDataMap = null;
        if (url.startsWith(indexNativeKey)) {
            mCurrHashMap = Global.parseCustomUrl(url);
            // 链接形式：查询参数即数据，路径即协议名
            mCurrDalnorenJsBean = new DalnorenJsBean();
            mCurrDalnorenJsBean.data = mCurrHashMap;
            mCurrDalnorenJsBean.callback = mCurrHashMap.get("callback");
            // The remainder still carries the query string; the prefix checks below ignore it.
            url = url.substring(indexNativeKey.length());
        } else {
            // JSON form: protocol names the action, data holds the parameters and callback names
            // the page function to answer.
            mCurrDalnorenJsBean = new Gson().fromJson(url, DalnorenJsBean.class);
            url = mCurrDalnorenJsBean.protocol;
        }
        // When data is not a JSON object, mCurrDataMap stays null.
        if (mCurrDalnorenJsBean.data instanceof Map) {
            mCurrDataMap = (Map<String, String>) mCurrDalnorenJsBean.data;
        }
        if (url.startsWith(GOTOPAGE)) {
            String mCurrTarget = null;
            String mCurrUrl = null;
            // target is "self", "blank" or anything else; only "blank" opens a new WebActivity,
            // and the others load into the current page.
            mCurrTarget = mCurrDataMap.get("target");
            Log.e("打开当前页面", mCurrTarget);
            try {
                // Loads into the current page use the URL-decoded value, while the blank branch
                // passes the raw encoded url to WebActivity.
                mCurrUrl = URLDecoder.decode(mCurrDataMap.get("url"), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (mCurrTarget.equals("self")) {
                if (myWebView != null) {
                    myWebView.loadUrl(mCurrUrl);
                } else {
                    mWebview.loadUrl(mCurrUrl);
                }
            } else if (mCurrTarget.equals("blank")) {
                // Started for a result with request code 103, so the host's onActivityResult
                // receives the return under that code.
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("url", mCurrDataMap.get("url"));
                ((Activity) mContext).startActivityForResult(intent, 103);
            } else {
                if (myWebView != null) {
                    myWebView.loadUrl(mCurrUrl);
                } else {
                    mWebview.loadUrl(mCurrUrl);
                }
            }
            Log.e("打开当前页面", mCurrUrl);
        } else if (url.startsWith(OPEN_GALLERY)) {
            // The picker opens only after the CAMERA permission is granted; a refusal does
            // nothing.
            RxPermissions rxPermissions = new RxPermissions((AppCompatActivity) mContext);
            Map<String, String> finalMCurrDataMap = mCurrDataMap;
            rxPermissions.request(Manifest.permission.CAMERA).subscribe(aBoolean -> {
                if (aBoolean) {
                    if (TextUtils.equals("1", finalMCurrDataMap.get("is_shoot"))) {

                    } else {
                        // need_nums is the selection limit as text; see openGallery.
                        openGallery(finalMCurrDataMap.get("need_nums"));
                    }
                }
            });
        } else if (url.startsWith(SHARE)) {
            if (mCurrDataMap != null) {
                // The popup receives the whole parameter map and is anchored at the bottom centre
                // of the activity's content view.
                mSharePopupWindow = new SharePopupWindow(mContext, mCurrDataMap);
                //显示窗口
                View topview = ((Activity) mContext).findViewById(android.R.id.content);
                mSharePopupWindow.showAtLocation(topview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        } else if (url.startsWith(CLOSE_WINDOW)) {
            ((Activity) mContext).finish();
        } else if (url.startsWith(REFRESH_WINDOW)) {
            // Reloads mWebview only, then lets the listener run its own refresh.
            mWebview.reload();
            if (onConfigureToolbarRightListener != null) {
                onConfigureToolbarRightListener.onRefresh();
            }
        } else if (url.startsWith(CLOSE_OPEN_NEW_WINDOW)) {
            try {
                // login and nologin both lead to LoginActivity. A missing newtag throws inside the
                // try and lands in the catch. Whatever happens, the activity is finished after the
                // try.
                String newtag = mCurrDataMap.get("newtag");
                if ("login".equalsIgnoreCase(newtag) || newtag.equalsIgnoreCase("nologin")) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                    // The page callback is fired first, and stored data is cleared one second
                    // later on a Handler bound to the calling thread.
                    mWebview.loadUrl("javascript:c3_navtive_user.callback('" + jsArg(mCurrDalnorenJsBean.callback) + "')");
                    new Handler().postDelayed(() -> {
                        Global.clearAllData(mContext);
                    }, 1000);
                } else if ("game".equalsIgnoreCase(newtag)) {
                    String gameurl = mCurrDataMap.get("gameurl");
                    String id = mCurrDataMap.get("id");
                    // without game data the current window stays open
                    if (TextUtils.isEmpty(gameurl) || TextUtils.isEmpty(id)) {
                        return;
                    }
                    Intent intent = new Intent(mContext, GameActivity.class);
                    intent.putExtra("url", gameurl);
                    intent.putExtra("id", id);
                    mContext.startActivity(intent);
                    ((Activity) mContext).finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((Activity) mContext).finish();
        } else if (url.startsWith(OPEN_NEW_WINDOW)) {
            // Unlike the close variant, game keeps the current activity open, login finishes it
            // one second after LoginActivity starts, and other newtag values do nothing.
            String newtag = mCurrDataMap.get("newtag");
            if (newtag.equalsIgnoreCase("game")) {
                String gameurl = mCurrDataMap.get("gameurl");
                String id = mCurrDataMap.get("id");
                // Both gameurl and id must be non-empty; otherwise nothing starts.
                if (!TextUtils.isEmpty(gameurl) && !TextUtils.isEmpty(id)) {
                    Intent intent = new Intent(mContext, GameActivity.class);
                    intent.putExtra("url", gameurl);
                    intent.putExtra("id", id);
                    mContext.startActivity(intent);
                }
            } else if (newtag.equalsIgnoreCase("login") || newtag.equalsIgnoreCase("nologin")) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
                new Handler().postDelayed(() -> {
                    ((Activity) mContext).finish();
                }, 1000);

            }
        } else if (url.startsWith(LOGOUT)) {

            // Starts LoginActivity and answers the page, then one second later wipes account info
            // and all stored data.
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
            mWebview.loadUrl("javascript:c3_navtive_user.callback('" + jsArg(mCurrDalnorenJsBean.callback) + "')");
            new Handler().postDelayed(() -> {
                SPUtils.clearAccountInfo(mContext);
                Global.clearAllData(mContext);
            }, 1000);

        } else if (url.startsWith(PULL_REFRESH_WINDOW)) {
            // Broadcasts the "return_update_flag" action with no extras; receivers decide what to
            // refresh.
            new DalnorenBroadcastUtils(mContext).sendBroadcast("return_update_flag", null);
        } else if (url.startsWith(GET_LOCATION)) {
            Global.showToast("获取经纬度还未做好", mContext);
        } else if (url.startsWith(LOAD_ALBUM)) {
            // pic is a comma-separated list of paths and index is the zero-based position to show
            // first. Example: pic "a.jpg,b.jpg" with index "1" previews both images, starting at
            // b.jpg. index must be integer text.
            String imagelist = mCurrDataMap.get("pic");
            if (!TextUtils.isEmpty(imagelist)) {
                String[] imagesarray = imagelist.split(",");
                ArrayList<LocalMedia> localMedias = new ArrayList<>();
                for (int i = 0; i < imagesarray.length; i++) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(imagesarray[i]);
                    localMedias.add(localMedia);
                }
                int index = Integer.parseInt(mCurrDataMap.get("index"));
                PictureSelector.create((Activity) mContext).externalPicturePreview(index, localMedias);
            }
        } else if (url.startsWith(OPEN_LOADING)) {
            // The loading dialog appears only for a non-empty title.
            String data = mCurrDataMap.get("title");
            if (!TextUtils.isEmpty(data)) {
                showProgressDia(data);
            }
        } else if (url.startsWith(CLOSE_LOADING)) {
            closeProgressDia();
        } else if (url.startsWith(OPEN_CONFIRM_ALERT)) {
            // confirm and open_confirm_dialog both show OK and Cancel; OK answers the callback,
            // and Cancel only closes the dialog.
            openAlertDialog(mCurrDataMap.get("title"), mCurrDataMap.get("message"), mCurrDalnorenJsBean.callback, true);
        } else if (url.startsWith(OPEN_ALERT) && !url.startsWith(OPEN_ALERT_DIALOG)) {
            Global.showToast(mCurrDataMap.get("message"), mContext);
        } else if (url.startsWith(OPEN_ALERT_DIALOG)) {
            openAlertDialog(mCurrDataMap.get("title"), mCurrDataMap.get("message"), mCurrDalnorenJsBean.callback, false);
        } else if (url.startsWith(OPEN_CONFIRM_DIALOG)) {
            //打开确认框
            openAlertDialog(mCurrDataMap.get("title"), mCurrDataMap.get("message"), mCurrDalnorenJsBean.callback, true);
        } else if (url.startsWith(CALL_PAY)) {
            try {
                // paytype "alipay" or "wechat", compared ignoring case, picks the payment helper
                // for orderid. Other values do nothing, and any exception is caught and logged.
                String paytype = mCurrDataMap.get("paytype");
                if (paytype.equalsIgnoreCase("alipay")) {
                    new AliPayUtils(mContext).getOrderInfo(mCurrDataMap.get("orderid"));
                } else if (paytype.equalsIgnoreCase("wechat")) {
                    new OpenWXPayUtils(mContext, mCurrDataMap.get("orderid")).setOnPayCompleteListener(new OpenWXPayUtils.OnPayCompleteListener() {
                        @Override
                        public void payComplete(int paystate) {

                        }
                    }).pay();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (url.startsWith(CALL_EDIT_DIALOG)) {
            // The prompt parameters choose a radio list, a text field or a date picker; see
            // callEditDialog.
            callEditDialog(mCurrDataMap);
        } else if (url.startsWith(OPEN_TAB_VIEW) || url.startsWith(START_CHAT)) {
            // not handled natively
        } else if (url.startsWith(FORBID_REFRESH)) {
            // Routes like gotopage with three differences: the URL is loaded without decoding,
            // mWebview loads it with the token/timestamp header map, and myWebView is used only
            // while its current URL is empty. A blank target also passes pulldown true.
            if (mCurrDataMap.get("target").equals("self")) {
                if (myWebView != null && TextUtils.isEmpty(myWebView.getCurrentUrl())) {
                    myWebView.loadUrl(mCurrDataMap.get("url"));
                } else {
                    mWebview.loadUrl(mCurrDataMap.get("url"), Global.getTokenTimeStampHeader(mContext));
                }
            } else if (mCurrDataMap.get("target").equals("blank")) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("url", mCurrDataMap.get("url"));
                intent.putExtra("pulldown", true);
                ((Activity) mContext).startActivityForResult(intent, 103);
            } else {
                if (myWebView != null && TextUtils.isEmpty(myWebView.getCurrentUrl())) {
                    myWebView.loadUrl(mCurrDataMap.get("url"));
                } else {
                    mWebview.loadUrl(mCurrDataMap.get("url"), Global.getTokenTimeStampHeader(mContext));
                }
            }

        } else if (url.startsWith(SEND_GIFT)) {
            //送礼物
        } else if (url.startsWith(RIGHT_BUTTON_ITEM)) {
            // The whole message goes to the host's listener, which owns the toolbar.
            configureToolbarRight(mCurrDalnorenJsBean);
        } else if (url.startsWith(BIND_THIRD_ACCOUNT)) {
            //第三方登录绑定
            String third_type = mCurrDataMap.get("third_type");
            // alipay binding runs authV2 with userinfo as the auth string. weixin binding answers
            // the page with openid, nickname and headimgurl joined by commas. Other third_type
            // values do nothing.
            if (TextUtils.equals("alipay", third_type)) {
                authV2(mCurrDataMap.get("userinfo"));
            } else if (TextUtils.equals("weixin", third_type)) {
                new WeiXinLoginUtils(mContext).login().setWXLoginCompleteListener(new WeiXinLoginUtils.WXLoginCompleteListener() {
                    @Override
                    public void logincomplete(WeiXinLoginReturnBean logindata) {
                        String weixininfo = logindata.openid + "," + logindata.nickname + "," + logindata.headimgurl;
                        Log.e("绑定第三方", weixininfo);
                        mWebview.loadUrl("javascript:c3_navtive_user.callback('" + jsArg(mCurrDalnorenJsBean.callback) + "','" + jsArg(weixininfo) + "');");
                    }
                }).setWXLoginFailureListener(new WeiXinLoginUtils.WXLoginFailureListener() {
                    @Override
                    public void loginfailure() {

                    }
                });
            }
        } else if (url.startsWith(FACE_REAL)) {
            //实名认证启动
            String verifyToken = mCurrDataMap.get("aliopenai_token");
            // Nothing starts without aliopenai_token; ticketId may be absent and is passed on to
            // the result report.
            String ticketId = mCurrDataMap.get("ticketId");
            if (!TextUtils.isEmpty(verifyToken)) {
                RxPermissions rxPermissions = new RxPermissions((AppCompatActivity) mContext);
                // Verification starts once the request emits, whether or not the permissions were
                // granted.
                rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE).subscribe(aBoolean -> {
                    startRenZheng(verifyToken, ticketId);
                });
            }
        } else if (url.startsWith(ADD_QQ_GROUP)) {
            //QQ加群
            String qq = mCurrDataMap.get("qq");
            String key = mCurrDataMap.get("key");
            // The intent has only a data URI, so the system resolves the target app from its
            // scheme, and key is appended as given. If no app handles it, startActivity throws and
            // a toast asks the user to install the client.
            Intent intent = new Intent();
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
            try {
                mContext.startActivity(intent);
            } catch (Exception e) {
                Global.showToast("请先安装QQ客户端", mContext);
            }
        }
    }

    /**
     * Dismisses any current dialog first, so myProgressDialog always refers to the only one shown.
     */
    private void showProgressDia(String title) {
        closeProgressDia();
        myProgressDialog = MyProgressDialog.show(mContext, title, false, true);
    }

    private static String jsArg(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '.' || c == '-') {
                sb.append(c);
            } else {
                // Each char is escaped on its own, so a surrogate pair becomes two escapes that
                // JavaScript joins again.
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    private void closeProgressDia() {
        // Does nothing when no dialog is showing; exceptions while dismissing are logged and
        // ignored.
        try {
            if (myProgressDialog != null && myProgressDialog.isShowing()) {
                myProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setSelectedImageList(ArrayList<LocalMedia> selectedImageList) {
        selectList = selectedImageList;
    }

    /**
     * imagenum is the selection limit as decimal text; empty or null opens nothing. Exactly 1
     * gives single selection with a square crop and no compression. Any other number gives
     * multi-selection up to that count, with compression and no crop. Results reach the host
     * activity's onActivityResult under PictureConfig.CHOOSE_REQUEST.
     */
    public void openGallery(String imagenum) {
        //最少选择1张
        if (!TextUtils.isEmpty(imagenum)) {
            int mImageNum = Integer.parseInt(imagenum);
            if (mImageNum == 1) { // 只展示图片相关参数
                PictureSelector.create((Activity) mContext)
                        .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .selectionMode(PictureConfig.SINGLE)// 单选 or 多选
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(4)// 每行显示个数
                        .previewImage(true)// 是否可预览图片
                        .isCamera(true)// 是否显示拍照按钮
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .enableCrop(true)// 是否裁剪
                        .compress(false)// 是否压缩
                        .minimumCompressSize(500)// 小于多少kb的图片不压缩
                        .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                        .freeStyleCropEnabled(true)
                        .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                        .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
            } else {
                PictureSelector.create((Activity) mContext)
                        .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .maxSelectNum(mImageNum)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(4)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                        .previewImage(true)// 是否可预览图片
                        .previewVideo(true)// 是否可预览视频
                        .isCamera(true)// 是否显示拍照按钮
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .enableCrop(false)// 是否裁剪
                        .compress(true)// 是否压缩
                        .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                        .circleDimmedLayer(false)
                        .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
            }
        }
    }


    /**
     * The callback name is captured when the dialog is built, unlike the other dialogs, which read
     * mCurrDalnorenJsBean on click. OK fires it with no argument, and isdialog adds a Cancel
     * button that only dismisses.
     */
    public void openAlertDialog(String title, String message, final String callBackTag, boolean isdialog) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog_Custom);

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //处理js返回
                String javascript = "javascript:c3_navtive_user.callback('" + jsArg(callBackTag) + "');";
                mWebview.loadUrl(javascript);
            }
        });
        if (isdialog) {
            builder.setNegativeButton("取消", null);
        }
        builder.create().show();
    }

    /**
     * Only format "radio" with non-empty primaryValues, or format "text", opens a dialog. For
     * text, an empty type gives a plain text field; otherwise type is passed on as the date
     * format. A null map or any other format does nothing.
     */
    private void callEditDialog(Map<String, String> hashmap) {
        if (hashmap != null) {
            String defaultValue = hashmap.get("defaultValue");
            String format = hashmap.get("format");
            if ("radio".equalsIgnoreCase(format)) {
                //是单选框
                String primaryValues = hashmap.get("primaryValues");
                if (!TextUtils.isEmpty(primaryValues)) {
                    openRadioDialog(defaultValue, primaryValues, hashmap);
                }

            } else if ("text".equalsIgnoreCase(format)) {
                //是文本 或者时间戳
                String type = hashmap.get("type");
                if (TextUtils.isEmpty(type)) {
                    openTextDialog(defaultValue, hashmap);
                } else {
                    openDateTimeDialog(defaultValue, type, hashmap);
                }
            }
        }
    }

    /**
     * primaryValues is URL-encoded JSON: an array of objects with name and id. Example:
     * [{"id":"3","name":"A"},{"id":"7","name":"B"}] with defaultid "7" preselects B at index 1.
     */
    private void openRadioDialog(String defaultid, String primaryValues, Map<String, String> hashmap) {
        String[] name_list = null;
        ArrayList<Map<String, String>> array_list = null;
        try {
            String jsontype = URLDecoder.decode(primaryValues, "utf-8");
            Gson gson = new Gson();
            array_list = gson.fromJson(jsontype, new TypeToken<ArrayList<Map<String, String>>>() {}.getType());

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (array_list != null) {
            if (array_list.size() > 0) {
                name_list = new String[array_list.size()];
                final String[] ids = new String[array_list.size()];
                int defaultcheckindex = 0;
                for (int i = 0; i < array_list.size(); i++) {
                    Map<String, String> temphm = array_list.get(i);
                    name_list[i] = temphm.get("name");
                    // A missing id becomes the text "null".
                    ids[i] = temphm.get("id") + "";
                    // The last matching id wins; with no match, the first item is preselected.
                    if (ids[i].equalsIgnoreCase(defaultid)) {
                        defaultcheckindex = i;
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog_Custom);
                builder.setTitle("单选").setSingleChoiceItems(name_list, defaultcheckindex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //处理js返回
                        String javascript = "javascript:c3_navtive_user.callback('" + jsArg(mCurrDalnorenJsBean.callback) + "','" + jsArg(ids[which]) + "');";
                        mWebview.loadUrl(javascript);
                        dialog.dismiss();
                        new DalnorenBroadcastUtils(mContext).sendBroadcast("return_update_flag", null);
                    }
                });
                builder.setCancelable(true);
                builder.create().show();
            }
        }


    }

    /**
     * OK answers the page with the edited text; Cancel or back closes without answering. hashmap
     * is not read.
     */
    private void openTextDialog(String defaultvalue, Map<String, String> hashmap) {
        final EditTextItemView edit = new EditTextItemView(mContext, null);
        edit.setText(defaultvalue);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog_Custom);

        builder.setTitle("信息").setView(edit).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String content = edit.getText();
                //处理js返回
                String javascript = "javascript:c3_navtive_user.callback('" + jsArg(mCurrDalnorenJsBean.callback) + "','" + jsArg(content) + "');";
                mWebview.loadUrl(javascript);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * defaultvalue is year-month-day with a 1-based month. Parts are parsed in order, so if one
     * fails it and the later parts keep their defaults. Example: a month part of 3 becomes picker
     * month index 2.
     */
    private void openDateTimeDialog(String defaultvalue, final String timetype, Map<String, String> hashmap) {
        int mYearEd = 2000;
        int mMonthOfYearEd = 1;
        int mDayOfMonthEd = 1;
        try {
            if (!TextUtils.isEmpty(defaultvalue)) {
                String[] datearray = defaultvalue.split("-");
                mYearEd = Integer.parseInt(datearray[0]);
                mMonthOfYearEd = Integer.parseInt(datearray[1]);
                mDayOfMonthEd = Integer.parseInt(datearray[2]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new DatePickerDialog(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Only the date fields change; the hour and minute already in calendar are kept.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // timetype is the format for DateTime.getDateFormated, and the formatted text is
                // what the page receives.
                String newDatetime = DateTime.getDateFormated(timetype, calendar.getTimeInMillis());
                //处理js返回
                String javascript = "javascript:c3_navtive_user.callback('" + jsArg(mCurrDalnorenJsBean.callback) + "','" + jsArg(newDatetime) + "');";
                mWebview.loadUrl(javascript);
            }
        }, mYearEd, mMonthOfYearEd - 1, mDayOfMonthEd).show();
    }


    /**
     * Message code that carries authorization results from the worker thread in authV2 to
     * mHandler.
     */
    private static final int SDK_AUTH_FLAG = 2;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    // 获取AuthResult实例
                    final AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功

                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.resultCode, "200")) {
                        // 授权成功
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On success, the page receives the authorized user id.
                                mWebview.loadUrl("javascript:c3_navtive_user.callback('" + jsArg(mCurrDalnorenJsBean.callback) + "','" + jsArg(authResult.userId) + "');");
                            }
                        });
                    } else {
                        // 授权失败
                        Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * 开始获取授权信息
     *
     * @param authInfo
     */
    public void authV2(final String authInfo) {
        // An empty auth string only shows a toast. Otherwise AuthTask.authV2 blocks, so it runs on
        // a new thread, and its result map is posted to mHandler under SDK_AUTH_FLAG.
        if (TextUtils.isEmpty(authInfo)) {
            Global.showToast("授权信息为空", mContext);
        } else {
            Runnable authRunnable = new Runnable() {

                @Override
                public void run() {
                    // 构造AuthTask 对象
                    AuthTask authTask = new AuthTask((Activity) mContext);
                    // 调用授权接口，获取授权结果
                    Map<String, String> result = authTask.authV2(authInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_AUTH_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            // 在子线程中调用
            Thread authThread = new Thread(authRunnable);
            authThread.start();
        }
    }


    /**
     * Starts the real-person verification SDK with the token. The result maps AUDIT_PASS to status
     * "1", AUDIT_FAIL to "2" and AUDIT_NOT to "-1", then shows a toast and reports the status with
     * ticketId. Any other audit keeps status "-1" and an empty message.
     */
    private void startRenZheng(String verifyToken, String ticketId) {

        RPSDK.start(verifyToken, mContext, new RPSDK.RPCompletedListener() {
            @Override
            public void onAuditResult(RPSDK.AUDIT audit, String s) {
                String msg = "";
                String status = "-1";
                if (audit == RPSDK.AUDIT.AUDIT_PASS) {
                    msg = "认证通过";
                    status = "1";
                } else if (audit == RPSDK.AUDIT.AUDIT_FAIL) {
                    msg = "认证不通过";
                    status = "2";
                } else if (audit == RPSDK.AUDIT.AUDIT_NOT) {
                    msg = "用户取消";
                    status = "-1";
                }
                Global.showToast(msg, mContext);
                notifyBgFaceRecognitionResult(ticketId, status);
            }
        });

    }

    /**
     * Posts ticketId and status to the face-recognition result endpoint. Only a successful post
     * with status "1" reloads a page, preferring mWebview over myWebView, the reverse of gotopage.
     * Failures and errors are ignored.
     */
    private void notifyBgFaceRecognitionResult(String ticketId, String status) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ticketId", ticketId);
        params.put("status", status);
        MyBasePresenter.getInstance(mContext).progressShow(false, "加载中...").addRequestParams(params).postNetData(DataUrl.FACE_RECOGNITION_RESULT(), new BaseListener() {
            @Override
            public void onSuccess(BaseDataBean o) {
                try {
                    if (TextUtils.equals(status, "1")) {
                        if (mWebview != null) {
                            mWebview.reload();
                        } else if (myWebView != null) {
                            myWebView.reLoadUrl();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(BaseDataBean o) {

            }

            @Override
            public void onError(String e) {

            }
        });
    }

    /**
     * Replaces any earlier listener; null turns off refresh notices and toolbar configuration.
     */
    public void setOnConfigureToolbarRightListener(OnConfigureToolbarRightListener onConfigureToolbarRightListener) {
        this.onConfigureToolbarRightListener = onConfigureToolbarRightListener;
    }

    /**
     * Does nothing when no listener is set.
     */
    public void configureToolbarRight(DalnorenJsBean dalnorenJsBean) {
        if (onConfigureToolbarRightListener != null) {
            onConfigureToolbarRightListener.configureToolbarRight(dalnorenJsBean);
        }
    }

    /**
     * Implemented by the host screen: configureToolbarRight receives the right_button_item
     * message, and onRefresh follows a refresh_window reload.
     */
    public interface OnConfigureToolbarRightListener {
        void configureToolbarRight(DalnorenJsBean dalnorenJsBean);

        void showLoading(String title);

        void closeLoading();

        void onRefresh();
    }


}

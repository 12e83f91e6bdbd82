/*
 * Starts a WeChat sign-in request through the SDK and reports a failed start to a listener. The
 * SDK object is created and registered in the constructor, so login() can be called right away.
 * Success is not reported from here.
 */
package com.dalnoren.maowan.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalnoren.maowan.bean.WeiXinLoginReturnBean;
import com.dalnoren.maowan.data.Constants;
import com.dalnoren.maowan.data.Global;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录。监听在 login() 之后设置，所以结果通过主线程 Handler 稍后回调
 */
public class WeiXinLoginUtils {
    private Context mContext;
    private IWXAPI mApi;
    private WXLoginCompleteListener mCompleteListener;
    private WXLoginFailureListener mFailureListener;

    public WeiXinLoginUtils(Context context) {
        mContext = context;
        mApi = WXAPIFactory.createWXAPI(context, Constants.WX_APP_ID, true);
        mApi.registerApp(Constants.WX_APP_ID);
    }

    public WeiXinLoginUtils login() {
        // Stays false when WeChat is missing or sendReq refuses the request, and either case
        // reaches the failure listener.
        boolean sent = false;
        if (mApi.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for access to the user's profile, not only a silent sign-in.
            req.scope = "snsapi_userinfo";
            // WeChat returns this state unchanged with the result, so the response can be matched
            // to this request.
            req.state = "dalnoren_wx_login";
            sent = mApi.sendReq(req);
        } else {
            Global.showToast("请先安装微信客户端", mContext);
        }
        if (!sent) {
            // Posting defers the call to a later main-loop turn even on the main thread, so in new
            // WeiXinLoginUtils(c).login().setWXLoginFailureListener(l), l is already set when this
            // runs.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mFailureListener != null) mFailureListener.loginfailure();
            });
        }
        return this;
    }

    public WeiXinLoginUtils setWXLoginCompleteListener(WXLoginCompleteListener listener) {
        mCompleteListener = listener;
        return this;
    }

    public WeiXinLoginUtils setWXLoginFailureListener(WXLoginFailureListener listener) {
        mFailureListener = listener;
        return this;
    }

    public interface WXLoginCompleteListener {
        void logincomplete(WeiXinLoginReturnBean logindata);
    }

    public interface WXLoginFailureListener {
        void loginfailure();
    }
}

/*
 * Shares a link as soon as an instance is built: type 1 sends plain text to the QQ app through an
 * Android share intent, types 2 and 3 send a webpage message through the WeChat SDK to a chat or
 * to Moments. Any other type does nothing. When the target app is missing, a toast is shown and
 * nothing is sent.
 */
package com.dalnoren.maowan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalnoren.maowan.data.Constants;
import com.dalnoren.maowan.data.Global;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享：type 1 QQ，2 微信好友，3 朋友圈。创建即分享
 */
public class ShareAppUtils {
    private Context mContext;

    public ShareAppUtils(Context context, int type, String url, String title, String desc, String image) {
        mContext = context;
        // The object does its work in the constructor; keeping the instance afterwards is not
        // needed.
        if (type == 1) {
            shareToQQ(url, title);
        } else if (type == 2 || type == 3) {
            shareToWeiXin(type == 3, url, title, desc);
        }
    }

    private void shareToQQ(String url, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Null parts are dropped, e.g. title "Game" and url "u" give "Game u", a null title gives
        // "u".
        intent.putExtra(Intent.EXTRA_TEXT, (title == null ? "" : title + " ") + (url == null ? "" : url));
        intent.setPackage("com.tencent.mobileqq");
        // No activity in the QQ package accepts this intent, so it is not installed or cannot take
        // shared text; sending would otherwise throw.
        if (intent.resolveActivity(mContext.getPackageManager()) == null) {
            Global.showToast("请先安装QQ客户端", mContext);
            return;
        }
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // so application contexts get the flag.
        if (!(mContext instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    private void shareToWeiXin(boolean timeline, String url, String title, String desc) {
        // The API object is created and registered on every share; registerApp must come before
        // isWXAppInstalled and sendReq.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, Constants.WX_APP_ID, true);
        api.registerApp(Constants.WX_APP_ID);
        if (!api.isWXAppInstalled()) {
            Global.showToast("请先安装微信客户端", mContext);
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject(url);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The time-based transaction gives each request its own id, so a response can be matched
        // to it.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // type 3 sets timeline to true and posts to Moments; type 2 sends to a single chat.
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}

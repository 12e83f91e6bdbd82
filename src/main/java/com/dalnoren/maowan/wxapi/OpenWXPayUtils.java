/*
 * Starts a WeChat Pay payment for one order. pay posts the order id to the prepay endpoint through
 * MyBasePresenter, copies seven fields of the answer into a PayReq and hands it to the WeChat SDK.
 * A network error, a failed answer, a response that is not a map, WeChat not being installed or a
 * rejected send each report -1 to the optional listener. Nothing in this code reports success to
 * the listener.
 */
package com.dalnoren.maowan.wxapi;

import android.content.Context;

import com.dalnoren.maowan.bean.BaseDataBean;
import com.dalnoren.maowan.data.Constants;
import com.dalnoren.maowan.data.DataUrl;
import com.dalnoren.maowan.data.Global;
import com.dalnoren.maowan.retrofit.utils.BaseListener;
import com.dalnoren.maowan.retrofit.utils.MyBasePresenter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付：按订单号取支付参数，交给微信。失败时 payComplete(-1)
 */
public class OpenWXPayUtils {
    private Context mContext;
    private String mOrderId;
    private OnPayCompleteListener mListener;

    public OpenWXPayUtils(Context context, String orderId) {
        mContext = context;
        mOrderId = orderId;
    }

    public OpenWXPayUtils setOnPayCompleteListener(OnPayCompleteListener listener) {
        mListener = listener;
        return this;
    }

    public void pay() {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderid", mOrderId);
        MyBasePresenter.getInstance(mContext).progressShow(true, "正在支付")
                .addRequestParams(params).postNetData(DataUrl.WECHAT_PREPAYID(), new BaseListener() {
            @Override
            public void onSuccess(BaseDataBean data) {
                // The response must be a Map holding the signed pay fields; a null bean or any
                // other type counts as a failed order lookup and stops here.
                if (data == null || !(data.response instanceof Map)) {
                    Global.showToast("支付订单信息获取失败", mContext);
                    payComplete(-1);
                    return;
                }
                Map map = (Map) data.response;
                PayReq req = new PayReq();
                req.appId = getString(map, "appid");
                req.partnerId = getString(map, "partnerid");
                req.prepayId = getString(map, "prepayid");
                req.packageValue = getString(map, "package");
                req.nonceStr = getString(map, "noncestr");
                req.timeStamp = getString(map, "timestamp");
                req.sign = getString(map, "sign");
                sendPayReq(req);
            }

            @Override
            public void onFailure(BaseDataBean data) {
                payComplete(-1);
            }

            @Override
            public void onError(String errormsg) {
                payComplete(-1);
            }
        });
    }

    private void sendPayReq(PayReq req) {
        // The API object is created and registered with the app id from Constants on every
        // payment, before the install check and the send.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, Constants.WX_APP_ID, true);
        api.registerApp(Constants.WX_APP_ID);
        if (!api.isWXAppInstalled()) {
            Global.showToast("请先安装微信客户端", mContext);
            payComplete(-1);
            return;
        }
        // A false return means the request was not handed to WeChat, so it counts as a failure;
        // true only means it was handed over.
        if (!api.sendReq(req)) payComplete(-1);
    }

    private String getString(Map map, String key) {
        Object value = map.get(key);
        // A missing key gives null, and a non-string value becomes its string form, e.g. a number
        // 12345 becomes "12345".
        return value == null ? null : value.toString();
    }

    private void payComplete(int state) {
        if (mListener != null) mListener.payComplete(state);
    }

    public interface OnPayCompleteListener {
        void payComplete(int paystate);
    }
}

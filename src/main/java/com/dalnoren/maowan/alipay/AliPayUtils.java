/*
 * Runs an Alipay payment for an order id in two stages. getOrderInfo posts the id through
 * MyBasePresenter to DataUrl.WECHAT_PREPAYID() and reads the "payinfo" string from the reply.
 * payV2 passes that string to the Alipay PayTask on a new thread, because payV2 on PayTask returns
 * only when the payment ends. The result map returns to the main thread through mHandler, where
 * its status picks a toast and, on success, a broadcast. The context must be an Activity, because
 * it is cast for PayTask.
 */
package com.dalnoren.maowan.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dalnoren.maowan.bean.BaseDataBean;
import com.dalnoren.maowan.data.DataUrl;
import com.dalnoren.maowan.data.Global;
import com.dalnoren.maowan.retrofit.utils.BaseListener;
import com.dalnoren.maowan.retrofit.utils.MyBasePresenter;

import java.util.HashMap;
import java.util.Map;

public class AliPayUtils {
    Context mContext;
    /**
     * This is the what code that marks a message as a PayTask result, and it is the only case the
     * handler acts on.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * A Handler made with no Looper attaches to the creating thread's looper, so this object has
     * to be built on a looper thread such as the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // TextUtils.equals accepts null, so a missing status falls through to the
                    // failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                        // Only receivers registered for the "paycomplete" action hear about a
                        // successful payment.
                        Intent intent = new Intent("paycomplete");
                        mContext.sendBroadcast(intent);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000",支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    public AliPayUtils(Context context) {
        mContext = context;
    }

    public void getOrderInfo(String ordersn) {
        // The server expects the order id under the key "orderid".
        HashMap<String, String> params = new HashMap();
        params.put("orderid", ordersn);
        MyBasePresenter.getInstance(mContext).progressShow(true, "正在支付")
                .addRequestParams(params).postNetData(DataUrl.WECHAT_PREPAYID(), new BaseListener() {
            @Override
            public void onSuccess(BaseDataBean dataBean) {
                // The reply body is cast to a map. A missing or empty payinfo shows a toast and
                // stops before any PayTask starts.
                Map<String, Object> mHashMap = (Map<String, Object>) dataBean.response;
                String orderInfo = (String) mHashMap.get("payinfo");
                if (TextUtils.isEmpty(orderInfo)) {
                    Global.showToast("支付订单信息获取失败", mContext);
                } else {
                    payV2(orderInfo);
                }
            }

            // Failure and error replies produce no message from this class.
            @Override
            public void onFailure(BaseDataBean dataBean) {
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    private void payV2(final String orderInfo) {
        if (TextUtils.isEmpty(orderInfo)) {
            Global.showToast("订单信息不能为空", mContext);
            return;
        }
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // This cast throws ClassCastException when the context passed to the constructor
                // is not an Activity.
                PayTask alipay = new PayTask((Activity)mContext);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                // The handler hands the result back to the thread that built this object, so the
                // toasts and broadcast run there and not on the payment thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // This is a plain, unmanaged thread started once per payment attempt.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}

/*
 * Pulls resultStatus and result out of the payment SDK's result map. Other keys are ignored. A
 * null map leaves both fields null.
 */
package com.dalnoren.maowan.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付结果：解析 SDK 返回的 resultStatus、result
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // TextUtils.equals also handles a null key without throwing.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}

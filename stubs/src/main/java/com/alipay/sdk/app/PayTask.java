// Stand-in for the Alipay SDK (com.alipay.sdk.app): a billing stand-in that answers not paid ("6001", cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> sTestResult;

    public PayTask(Activity activity) {
    }

    /** Answers at once with resultStatus "6001" (用户取消), unless a test has set the next answer. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            if (sTestResult != null) {
                Map<String, String> result = sTestResult;
                sTestResult = null;
                return result;
            }
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }

    /**
     * Test only: the next payV2 call returns this answer once, then the default comes back. Only
     * a test's own call may set another answer; the app never calls this.
     */
    public static void setResultForTest(Map<String, String> result) {
        synchronized (PayTask.class) {
            sTestResult = result == null ? null : new HashMap<>(result);
        }
    }
}

// Stand-in for the Alipay SDK (com.alipay.sdk.app): a sign-in stand-in that answers not authorised ("6001", cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private static Map<String, String> sTestResult;

    public AuthTask(Activity activity) {
    }

    /** Answers at once with resultStatus "6001" (用户取消), unless a test has set the next answer. */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        synchronized (AuthTask.class) {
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
     * Test only: the next authV2 call returns this answer once, then the default comes back. Only
     * a test's own call may set another answer; the app never calls this.
     */
    public static void setResultForTest(Map<String, String> result) {
        synchronized (AuthTask.class) {
            sTestResult = result == null ? null : new HashMap<>(result);
        }
    }
}

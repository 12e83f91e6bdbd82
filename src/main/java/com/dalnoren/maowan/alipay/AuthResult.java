/*
 * Reads the authorization SDK's result map: resultStatus comes straight from its key, and result
 * is split into key=value pairs. Only result_code and user_id are taken from those pairs. A null
 * map leaves all three fields null; an empty result leaves only resultStatus set.
 */
package com.dalnoren.maowan.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 授权结果：解析 SDK 返回的 resultStatus，以及 result 里的 result_code、user_id
 */
public class AuthResult {
    private String resultStatus;
    public String resultCode;
    public String userId;

    /**
     * @param removeBrackets 是否去掉值两边的引号和大括号
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // Pairs are split on '&'. A pair without '=' is skipped, other keys are ignored, and a
        // repeated key keeps its last value.
        for (String pair : result.split("&")) {
            // The first '=' splits the pair, so a value may itself contain '='.
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String key = pair.substring(0, eq);
            String value = getValue(pair.substring(eq + 1), removeBrackets);
            if (key.equals("result_code")) {
                resultCode = value;
            } else if (key.equals("user_id")) {
                userId = value;
            }
        }
    }

    private String getValue(String value, boolean removeBrackets) {
        if (removeBrackets) {
            // Strips any run of leading quote or '{' characters and any run of trailing quote or
            // '}' characters; {"42"} becomes 42. The length checks stop safely at an empty string.
            while (value.length() > 0 && "\"{".indexOf(value.charAt(0)) >= 0) {
                value = value.substring(1);
            }
            while (value.length() > 0 && "\"}".indexOf(value.charAt(value.length() - 1)) >= 0) {
                value = value.substring(0, value.length() - 1);
            }
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}

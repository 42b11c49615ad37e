package com.thirdparty.alipay;

import java.util.Map;

/**
 * Stand-in for the program maker's Alipay sign-in answer reader (com.thirdparty.alipay.AlipayResult).
 * Reads resultStatus from the answer map and result_code / auth_code from its "result" string
 * (key=value pairs joined by '&'); with removeBrackets the values lose surrounding quotes.
 */
public class AlipayResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AlipayResult(Map<String, String> answer, boolean removeBrackets) {
        if (answer == null) {
            return;
        }
        resultStatus = answer.get("resultStatus");
        String result = answer.get("result");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1).trim();
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}

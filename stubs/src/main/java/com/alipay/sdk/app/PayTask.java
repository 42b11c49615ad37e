package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask). There is no Alipay
 * here, so every payment answers "not paid": resultStatus 6001 (the user left the payment), an
 * empty result. Only a test's own call to setAnswerForTest may set another answer.
 * payV2 answers a map with the keys resultStatus, memo and result; pay answers the same as one
 * string: resultStatus={..};memo={..};result={..}.
 */
public class PayTask {
    public static final String STATUS_CANCELLED = "6001";

    private static volatile String testStatus;
    private static volatile String testResult;

    public PayTask(Activity activity) {
    }

    /** For tests only: the answer of the following payments; null status goes back to "not paid". */
    public static void setAnswerForTest(String resultStatus, String result) {
        testStatus = resultStatus;
        testResult = result;
    }

    /**
     * Answers at once with no payment screen, unlike Alipay's payV2, which shows the payment and
     * blocks until the user finishes.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = testStatus;
        Map<String, String> answer = new HashMap<>();
        if (status == null) {
            answer.put("resultStatus", STATUS_CANCELLED);
            answer.put("memo", "用户中途取消");
            answer.put("result", "");
        } else {
            answer.put("resultStatus", status);
            answer.put("memo", "");
            answer.put("result", testResult == null ? "" : testResult);
        }
        return answer;
    }

    public String pay(String orderInfo, boolean showLoading) {
        Map<String, String> answer = payV2(orderInfo, showLoading);
        return "resultStatus={" + answer.get("resultStatus") + "};memo={" + answer.get("memo")
                + "};result={" + answer.get("result") + "}";
    }
}

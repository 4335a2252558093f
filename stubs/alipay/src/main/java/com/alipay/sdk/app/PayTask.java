// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk:alipaysdk-android). The served SDK hands
// the order to the Alipay app or its H5 cashier, which cannot run under Robolectric (the app's
// host here) and would take real money. This stand-in therefore answers UNPAID: payV2 returns
// the result the real SDK returns when the user cancels (resultStatus "6001"), unless a test's
// own call to answerPaidForTests(true) made it answer paid (resultStatus "9000"). Only the
// members the project calls are declared, with the real SDK's signatures.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Set only by tests; the app never calls it, so a payment is never made paid by itself. */
    private static volatile boolean answerPaid = false;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: true makes the following payV2 calls answer "9000" (paid), false "6001". */
    public static void answerPaidForTests(boolean paid) {
        answerPaid = paid;
    }

    /**
     * Same result map as the real SDK: "resultStatus", "result" and "memo". Unpaid is the
     * user-cancel answer: resultStatus "6001", memo "用户取消", result "".
     */
    public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (answerPaid) {
            result.put("resultStatus", "9000");
            result.put("memo", "处理成功");
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"}}");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户取消");
            result.put("result", "");
        }
        return result;
    }
}

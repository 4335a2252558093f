// Stand-in for the Alipay SDK's OpenAuthTask (com.alipay.sdk:alipaysdk-android). The served SDK
// opens the Alipay app (or its H5 page) for account authorisation, which cannot run under
// Robolectric (the app's host here). This stand-in reports, as the real SDK does when the Alipay
// app is missing, NOT_INSTALLED (4001) through the callback, posted to the main looper, so no
// auth_code is ever produced. Only the members the project calls are declared, with the real
// SDK's signatures.
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public final class OpenAuthTask {

    public static final int OK = 9000;
    public static final int NOT_INSTALLED = 4001;

    public enum BizType {
        Invoice, AccountAuth, Deduct
    }

    /** Result of an authorisation: code (9000 = OK), memo, and a bundle (e.g. "auth_code"). */
    public interface Callback {
        void onResult(int resultCode, String memo, Bundle bundle);
    }

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public OpenAuthTask(Activity activity) {
        this.activity = activity;
    }

    public void execute(String scheme, BizType bizType, Map<String, String> params,
                        Callback callback, boolean isShowLoading) {
        if (callback == null) {
            return;
        }
        handler.post(() -> callback.onResult(NOT_INSTALLED, "支付宝未安装或签名错误", new Bundle()));
    }
}

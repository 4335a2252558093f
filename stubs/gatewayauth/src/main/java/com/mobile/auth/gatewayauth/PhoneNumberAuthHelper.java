// Stand-in for the carrier one-tap login SDK (Aliyun number authentication,
// com.mobile.auth.gatewayauth): it is not served from Maven Central and needs a SIM card and a
// carrier network, neither of which exists here. This stand-in therefore always reports the
// one-tap environment unavailable: every check and token request ends in onTokenFailed with
// the SDK's "no SIM card" failure, so the app falls back to SMS login.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {
    /** checkEnvAvailable type: one-tap login (as opposed to number verification). */
    public static final int SERVICE_TYPE_LOGIN = 2;

    /** The SDK's failure code when the device has no SIM card. */
    public static final String CODE_ERROR_NO_SIM_FAIL = "600007";

    private static PhoneNumberAuthHelper instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TokenResultListener tokenListener;
    private AuthUIControlClickListener uiClickListener;
    private String authSdkInfo;

    private PhoneNumberAuthHelper() {
    }

    /** The helper of this process; its token listener becomes the given one. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.tokenListener = listener;
        return instance;
    }

    /** The app's secret for the SDK, checked by the vendor's service (kept, not used here). */
    public void setAuthSDKInfo(String info) {
        this.authSdkInfo = info;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        this.uiClickListener = listener;
    }

    /** Checks whether one-tap login can run: here it never can (no SIM card). */
    public void checkEnvAvailable(int type) {
        fail(0);
    }

    /** Opens the authorisation page and asks for a token: here it fails at once (no SIM card). */
    public void getLoginToken(Context context, int timeoutMillis) {
        fail(1);
    }

    /** Closes the authorisation page; none is ever open here. */
    public void quitLoginPage() {
    }

    /** Hides the loading spinner of the authorisation page; none is ever shown here. */
    public void hideLoginLoading() {
    }

    private void fail(int requestCode) {
        final TokenResultListener listener = tokenListener;
        if (listener == null) {
            return;
        }
        final String json = failureJson(requestCode);
        handler.post(() -> listener.onTokenFailed(json));
    }

    private static String failureJson(int requestCode) {
        try {
            return new JSONObject()
                    .put("carrierFailedResultData", "")
                    .put("code", CODE_ERROR_NO_SIM_FAIL)
                    .put("msg", "未检测到sim卡")
                    .put("requestCode", requestCode)
                    .put("requestId", "")
                    .put("vendorName", "")
                    .put("token", "")
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

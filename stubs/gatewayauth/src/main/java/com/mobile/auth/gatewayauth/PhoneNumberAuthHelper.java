// Stand-in for the carrier one-tap login SDK (Aliyun number authentication,
// com.mobile.auth.gatewayauth): it is not served from Maven Central and asks the carrier's
// gateway, over mobile data, for a token standing for the SIM's number. Here the phone's
// TelephonyManager tells whether the SIM is ready and its number, and the carrier is whoever the
// host names with setCarrier (the runner and the tests name the server stand-in, which then
// exchanges the token for that number once). One-tap login is available when the SIM is ready,
// its number is known and a carrier is named; the check answers 600024 and a token request
// answers 600000 with a new token at once, as if the user had accepted the SDK's authorisation
// page (which this stand-in does not draw). Otherwise every check and token request ends in
// onTokenFailed with the SDK's "no SIM card" failure, so the app falls back to SMS login.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class PhoneNumberAuthHelper {
    /** checkEnvAvailable type: one-tap login (as opposed to number verification). */
    public static final int SERVICE_TYPE_LOGIN = 2;

    /** The SDK's failure code when the device has no SIM card. */
    public static final String CODE_ERROR_NO_SIM_FAIL = "600007";

    /** The SDK's success codes: a token was issued; the environment supports one-tap login. */
    private static final String CODE_GET_TOKEN_SUCCESS = "600000";
    private static final String CODE_ENV_AVAILABLE = "600024";

    /** The carrier's gateway: it issues a token for a number and tells the app's server of it. */
    public interface Carrier {
        void issueToken(String token, String mobile);
    }

    private static PhoneNumberAuthHelper instance;
    private static Carrier carrier;

    private Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TokenResultListener tokenListener;
    private AuthUIControlClickListener uiClickListener;
    private String authSdkInfo;

    private PhoneNumberAuthHelper() {
    }

    /** The helper of this process; its context and token listener become the given ones. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.context = context.getApplicationContext();
        instance.tokenListener = listener;
        return instance;
    }

    /** Names the carrier that issues tokens (the host's part; null: no carrier reachable). */
    public static void setCarrier(Carrier c) {
        carrier = c;
    }

    /** The app's secret for the SDK, checked by the vendor's service (kept, not used here). */
    public void setAuthSDKInfo(String info) {
        this.authSdkInfo = info;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        this.uiClickListener = listener;
    }

    /** Checks whether one-tap login can run: when the SIM is ready with a known number. */
    public void checkEnvAvailable(int type) {
        if (simNumber() == null) {
            fail(0);
        } else {
            succeed(CODE_ENV_AVAILABLE, "终端环境检查支持认证", 0, "");
        }
    }

    /** Asks the carrier for a token standing for the SIM's number. */
    public void getLoginToken(Context context, int timeoutMillis) {
        String mobile = simNumber();
        if (mobile == null) {
            fail(1);
            return;
        }
        String token = UUID.randomUUID().toString();
        carrier.issueToken(token, mobile);
        succeed(CODE_GET_TOKEN_SUCCESS, "获取token成功", 1, token);
    }

    /** Closes the authorisation page; none is ever open here. */
    public void quitLoginPage() {
    }

    /** Hides the loading spinner of the authorisation page; none is ever shown here. */
    public void hideLoginLoading() {
    }

    /** The SIM's number when one-tap login can run, else null. */
    private String simNumber() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (carrier == null || telephony == null || telephony.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return null;
        }
        try {
            String number = telephony.getLine1Number();
            return number == null || number.isEmpty() ? null : number;
        } catch (SecurityException e) {
            return null;
        }
    }

    private void succeed(String code, String msg, int requestCode, String token) {
        final TokenResultListener listener = tokenListener;
        if (listener == null) {
            return;
        }
        final String json = resultJson(code, msg, requestCode, token);
        handler.post(() -> listener.onTokenSuccess(json));
    }

    private void fail(int requestCode) {
        final TokenResultListener listener = tokenListener;
        if (listener == null) {
            return;
        }
        final String json = resultJson(CODE_ERROR_NO_SIM_FAIL, "未检测到sim卡", requestCode, "");
        handler.post(() -> listener.onTokenFailed(json));
    }

    private static String resultJson(String code, String msg, int requestCode, String token) {
        try {
            return new JSONObject()
                    .put("carrierFailedResultData", "")
                    .put("code", code)
                    .put("msg", msg)
                    .put("requestCode", requestCode)
                    .put("requestId", "")
                    .put("vendorName", "")
                    .put("token", token)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stand-in for the carrier one-tap login SDK (Aliyun number authentication,
// com.mobile.auth.gatewayauth): it is not served from Maven Central and needs a SIM card and a
// carrier network. Only the members the project calls are declared.
package com.mobile.auth.gatewayauth;

/** Receives the SDK's results as JSON: {"code", "msg", "token", "requestCode", ...}. */
public interface TokenResultListener {
    void onTokenSuccess(String json);

    void onTokenFailed(String json);
}

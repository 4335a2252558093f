// Stand-in for the carrier one-tap login SDK (Aliyun number authentication,
// com.mobile.auth.gatewayauth): it is not served from Maven Central and needs a SIM card and a
// carrier network. Only the members the project calls are declared.
package com.mobile.auth.gatewayauth;

import android.content.Context;

/** Clicks on the SDK's authorisation page (e.g. "700000" back, "700001" switch to another login). */
public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}

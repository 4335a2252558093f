// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. Only the members the project calls are declared.
package com.tencent.imsdk.v2;

/** Result of an IM call that returns no value. Delivered on the main thread. */
public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}

// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. Only the members the project calls are declared.
package com.tencent.imsdk.v2;

import java.io.Serializable;

/** The payload of a custom message: bytes the app defines (here UTF-8 JSON). */
public class V2TIMCustomElem implements Serializable {
    private byte[] data;

    V2TIMCustomElem(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    public byte[] getData() {
        return data;
    }

    /** Sets the payload; for a sent message, follow with V2TIMMessageManager.modifyMessage. */
    public void setData(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }
}

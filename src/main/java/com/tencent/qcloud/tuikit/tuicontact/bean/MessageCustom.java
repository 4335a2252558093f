/*
 * Mutable holder whose field names are the JSON keys of the payload. Nothing is validated, and
 * each field starts as null, or 0 for version, until it is set.
 */
package com.tencent.qcloud.tuikit.tuicontact.bean;

/** Payload (as JSON) of a custom group tips message, e.g. "group_create". */
public class MessageCustom {
    private int version;
    private String businessID;
    private String opUser;
    private String content;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getBusinessID() {
        return businessID;
    }

    public void setBusinessID(String businessID) {
        this.businessID = businessID;
    }

    public String getOpUser() {
        return opUser;
    }

    public void setOpUser(String opUser) {
        this.opUser = opUser;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. Only the members the project calls are declared.
package com.tencent.imsdk.v2;

import java.util.List;

/** What {@link V2TIMMessageManager#searchLocalMessages} looks for. */
public class V2TIMMessageSearchParam {
    private String conversationID;
    private List<String> keywordList;
    private List<Integer> messageTypeList;
    private int pageIndex;
    private int pageSize = 20;

    /** "c2c_userID" or "group_groupID"; null searches every conversation. */
    public void setConversationID(String conversationID) {
        this.conversationID = conversationID;
    }

    public String getConversationID() {
        return conversationID;
    }

    /** A message matches when its text (or file name) contains any of these words. */
    public void setKeywordList(List<String> keywordList) {
        this.keywordList = keywordList;
    }

    public List<String> getKeywordList() {
        return keywordList;
    }

    public void setMessageTypeList(List<Integer> messageTypeList) {
        this.messageTypeList = messageTypeList;
    }

    public List<Integer> getMessageTypeList() {
        return messageTypeList;
    }

    /** Zero-based page of the matches, newest first. */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }
}

// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK needs native libraries
// that cannot load here. Only the members the project calls are declared.
package com.tencent.imsdk.v2;

import java.util.List;

/** Matches of a local search, grouped by conversation. */
public class V2TIMMessageSearchResult {
    private final int totalCount;
    private final List<V2TIMMessageSearchResultItem> messageSearchResultItems;

    V2TIMMessageSearchResult(int totalCount, List<V2TIMMessageSearchResultItem> items) {
        this.totalCount = totalCount;
        this.messageSearchResultItems = items;
    }

    /** All matches (for a single conversation) or the number of conversations with matches. */
    public int getTotalCount() {
        return totalCount;
    }

    public List<V2TIMMessageSearchResultItem> getMessageSearchResultItems() {
        return messageSearchResultItems;
    }
}

/*
 * Forwards the refresh layout's pull-to-refresh and load-more events to the FriendGroupFragment it
 * was built with, and ignores the RefreshLayout argument.
 */
package com.welvozo.IMMall.friendgroup

import com.welvozo.IMMall.find.FriendGroupFragment
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class RefreshLoadMoreListener(val fragment: FriendGroupFragment):
    OnRefreshLoadMoreListener {
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        fragment.onLoadMore()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        fragment.onRefresh()
    }
}

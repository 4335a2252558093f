package com.welvozo.IMMall.friendgroup

import com.welvozo.IMMall.find.FriendGroupFragment
import d7.f_2
import g7.h_2

/**
 * Forwards both pull gestures to the fragment and ignores the layout argument.
 */
class RefreshLoadMoreListener(val fragment: FriendGroupFragment):
    h_2 {
    override fun onLoadMore(refreshLayout: f_2) {
        fragment.onLoadMore()
    }

    override fun onRefresh(refreshLayout: f_2) {
        fragment.onRefresh()
    }
}

package com.welvozo.IMMall.friendgroup.listener

import android.view.View
import android.widget.TextView
import com.welvozo.IMMall.bean.FriendGroupComment
import com.welvozo.IMMall.bean.FriendGroupInfo
import com.welvozo.IMMall.bean.FriendGroupPraise

/**
 * Taps inside a moment row. The view holders report under the names on the left (head, comment
 * name, reply target, praise name, content long press); each forwards to the handler a screen
 * overrides, so a screen overrides only what it handles.
 */
interface FriendGroupListener {
    fun onUserClick(v: View, item: FriendGroupInfo?) {}
    fun onMoreClick(v: View, item: FriendGroupInfo?) {}
    fun onDeleteClick(itemView: View, item: FriendGroupInfo?) {}
    fun onContentClick(tv: TextView, item: FriendGroupInfo?) {}
    fun onCommentClick(v: View, info: FriendGroupInfo?, comment: FriendGroupComment) {}
    fun onCommentUserClick(v: View, item: FriendGroupComment?) {}
    fun onCommentToUserClick(v: View, item: FriendGroupComment?) {}
    fun onPraiseUserClick(v: View, item: FriendGroupPraise?) {}

    fun onHeadClick(v: View, item: FriendGroupInfo?) = onUserClick(v, item)
    fun onContentLongClick(tv: TextView, item: FriendGroupInfo?) = onContentClick(tv, item)
    fun onCommentNameClick(v: View, comment: FriendGroupComment?) = onCommentUserClick(v, comment)
    fun onCommentReplyClick(v: View, comment: FriendGroupComment?) = onCommentToUserClick(v, comment)
    fun onPraiseClick(v: View, praise: FriendGroupPraise?) = onPraiseUserClick(v, praise)
}

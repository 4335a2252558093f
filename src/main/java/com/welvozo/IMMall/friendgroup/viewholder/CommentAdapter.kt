/*
 * Renders each FriendGroupComment as one line of spanned text: the commenter's name, an optional
 * reply target, then the content. The name and reply-target ranges carry CommentNameSpan and
 * CommentReplySpan, which send taps to the owning BaseViewHolder's listener. Taps elsewhere on the
 * line go to the adapter's item click listener.
 */
package com.welvozo.IMMall.friendgroup.viewholder

import android.graphics.Color
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tencent.qcloud.tuikit.tuichat.component.face.FaceManager
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.FriendGroupComment
import com.welvozo.lanma.R

class CommentAdapter(val viewHolder: BaseViewHolder) :
    BaseQuickAdapter<FriendGroupComment, com.chad.library.adapter.base.viewholder.BaseViewHolder>(R.layout.item_friend_group_comment, null) {
    override fun convert(holder: com.chad.library.adapter.base.viewholder.BaseViewHolder, item: FriendGroupComment) {
        val context = holder.itemView.context
        // A reply needs a toUserId other than null or "0", plus a non-empty toUserShowName.
        val isReply =
            item.toUserId != null && item.toUserId != "0" && !item.toUserShowName.isNullOrEmpty()
        val showText = if (isReply) {
            "${item.showName}" + "回复" + "${item.toUserShowName}" + ":" + "${item.content ?: ""}"
        } else {
            "${item.showName}" + ":" + "${item.content ?: ""}"
        }

        val spanString = SpannableStringBuilder(showText)
        // Offsets count the two-character reply marker. For showName Ann, toUserShowName Bo and
        // content hi, the name span covers 0..3 and the reply span covers 5..8, which is Bo plus
        // the colon. Without a reply, the name span 0..4 includes the colon.
        spanString.setSpan(
            CommentNameSpan(
                viewHolder,
                item,
                context
            ), 0, if (isReply) item.showName.length else (item.showName.length + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        if (isReply) {
            spanString.setSpan(
                CommentReplySpan(viewHolder, item, context),
                item.showName.length + 2,
                item.showName.length + 2 + item.toUserShowName.length + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }


        holder.itemView.findViewById<TextView>(ViewIds.tvComment).movementMethod =
            LinkMovementMethod.getInstance()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            holder.itemView.findViewById<TextView>(ViewIds.tvComment).defaultFocusHighlightEnabled =
                false
        }
        holder.itemView.findViewById<TextView>(ViewIds.tvComment).highlightColor =
            Color.TRANSPARENT

        // The finished spans go through FaceManager.handlerEmojiText together with the comment
        // TextView; no other line here assigns that text.
        FaceManager.handlerEmojiText(
            holder.itemView.findViewById(ViewIds.tvComment),
            spanString,
            false
        )
        // Forwards taps on the text to the item click listener with this row's position.
        holder.itemView.findViewById<TextView>(ViewIds.tvComment).setOnClickListener {
            getOnItemClickListener()?.onItemClick(this, it, holder.absoluteAdapterPosition)
        }
        // Hides the divider only for the first comment.
        holder.setGone(
            R.id.vLine,
            holder.absoluteAdapterPosition == 0
        )
    }
}

/*
 * A clickable span over the reply target's name and the colon after it. On a tap it reports the
 * comment through onCommentReplyClick, and does nothing when the holder's listener is null. It
 * draws in color_00c8ff with no underline, background or shadow.
 */
package com.welvozo.IMMall.friendgroup.viewholder

import android.content.Context
import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.welvozo.IMMall.bean.FriendGroupComment
import com.welvozo.lanma.R

class CommentReplySpan(
    private val holder: BaseViewHolder,
    private val comment: FriendGroupComment,
    private val context: Context
) : ClickableSpan() {

    override fun onClick(widget: View) {
        holder.lisener?.onCommentReplyClick(widget, comment)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = ContextCompat.getColor(context, R.color.color_00c8ff)
        ds.linkColor = Color.TRANSPARENT
        ds.bgColor = Color.TRANSPARENT
        ds.isUnderlineText = false
        ds.clearShadowLayer()
    }

}

/*
 * Extends the base binding for goods posts. It loads the goods main picture, fills the points
 * line, and replaces the content text that the base set with the goods name followed by the post
 * content. The name part is a GoodLinkSpan that opens the goods detail page.
 */
package com.welvozo.IMMall.buinessgroup.viewholder

import android.graphics.Color
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.BuinessGroupPost
import com.welvozo.lanma.R
import com.welvozo.IMMall.buinessgroup.callback.PostActionListener

class GoodViewHolder(itemView: View,showDelete : Boolean,listener: PostActionListener?) : BaseViewHolder(itemView,showDelete,listener) {
    override fun convert(position: Int, post: BuinessGroupPost?) {
        super.convert(position, post)
        val context = itemView.context
        post?.apply {
            GlideEngine.loadImage(itemView.findViewById<ImageView>(R.id.ivMainPic),
                post.goodsSpuInfoForPostingVo?.mainPicUrl ?:"")
            // The points value falls back to an empty string when the goods info or its points is
            // missing.
            itemView.findViewById<TextView>(R.id.tvPints).text = "分销可获得${post.goodsSpuInfoForPostingVo?.points ?: ""}积分"
            // With the name "Tea" and the content "Nice", the text is "TeaNice" and the span
            // covers indices 0 to 3, so only "Tea" is clickable.
            val sbPost = SpannableStringBuilder("${post.goodsSpuInfoForPostingVo?.name ?: ""}${post.content ?: ""}").apply {
                val tSpan = GoodLinkSpan(context,post)
                setSpan(tSpan,0,post.goodsSpuInfoForPostingVo?.name?.length?:0,android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // Without LinkMovementMethod the TextView would not pass taps to the span's onClick.
            itemView.findViewById<TextView>(ViewIds.tvContent).movementMethod = LinkMovementMethod.getInstance()
            if (Build.VERSION.SDK_INT >= 26) {
                itemView.findViewById<TextView>(ViewIds.tvContent).setDefaultFocusHighlightEnabled(
                    false
                )
            }
            // 设置点击后的颜色为透明
            itemView.findViewById<TextView>(ViewIds.tvContent).highlightColor = Color.TRANSPARENT
            // This overwrites the plain content that super.convert set on the same view.
            itemView.findViewById<TextView>(ViewIds.tvContent).text = sbPost
        }
    }
}

/*
 * A clickable span that opens GoodDetailActivity for the post's goods item, and draws its text in
 * one fixed color with no underline, shadow or pressed background.
 */
package com.welvozo.IMMall.buinessgroup.viewholder

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.welvozo.IMMall.bean.BuinessGroupPost
import com.welvozo.IMMall.store.GoodDetailActivity
import com.welvozo.lanma.R

class GoodLinkSpan(
    private val context: Context,
    private val post: BuinessGroupPost
) : ClickableSpan() {
    override fun onClick(widget: View) {
        context.startActivity(Intent(context,GoodDetailActivity::class.java).apply {
            // The id is null when the post has no goodsSpuInfoForPostingVo, and it is still put
            // under "goodId".
            putExtra("goodId",post.goodsSpuInfoForPostingVo?.id)
        })
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = ContextCompat.getColor(context, R.color.color_00c8ff)
        ds.linkColor = Color.TRANSPARENT
        // A transparent background keeps the span from showing a colored block while it is
        // pressed.
        ds.bgColor = Color.TRANSPARENT
        ds.isUnderlineText = false
        ds.clearShadowLayer() //取消文字的阴影
    }
}

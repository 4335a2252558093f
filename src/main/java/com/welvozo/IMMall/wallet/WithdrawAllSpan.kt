/*
 * Clickable "全部提现" part of the withdraw balance line: a tap copies the points into editContent,
 * which fires its TextWatcher so the withdraw button's enabled state is checked again, and it is
 * drawn in the accent colour without an underline, highlight or shadow.
 */
package com.welvozo.IMMall.wallet

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.tencent.qcloud.tuicore.bean.UserBean
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class WithdrawAllSpan(
    private val activity: ApplyWithdrawActivity,
    private val bean: UserBean
) :
    ClickableSpan() {
    override fun onClick(widget: View) {
        // Any exception from looking up the field, setting the text or reading points.length is
        // swallowed, so a failed tap does nothing.
        try {
            activity.findViewById<EditText>(ViewIds.editContent).setText(bean.points)
            activity.findViewById<EditText>(ViewIds.editContent).setSelection(bean.points.length)
        } catch (e: Exception) {
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        //给关键词设置蓝色
        ds.color = ContextCompat.getColor(activity, R.color.color_00c8ff)
        ds.linkColor = Color.TRANSPARENT
        //去除点击时的背景色
        ds.bgColor = Color.TRANSPARENT
        //去除下划线
        ds.isUnderlineText = false
        //去除阴影
        ds.clearShadowLayer()
    }
}

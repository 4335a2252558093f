/*
 * Draws a white dome whose size comes only from the view's measured width.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.input

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class ArcView :
    View {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // A width of 100 gives an oval from x -50 to 150 and y 0 to 150, so its top half peaks at
        // (50, 0); the view's height is not used.
        val rectf = RectF(
            (-measuredWidth * 0.5f),
            0f,
            (measuredWidth * 1.5f),
            (measuredWidth * 1.5f)
        )
        // Sweeping 180 degrees from 180 traces that top half, and the default fill style fills it
        // up to its chord.
        canvas?.drawArc(rectf, 180f, 180f, false, paint)
    }


}

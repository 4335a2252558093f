/*
 * A movable text label placed over the picture editor. It sizes itself from the text plus padding
 * and draws the text in its colour. onTouchEvent either drags it by changing x and y or, when the
 * finger barely moved, passes it to the tap listener. drawTo paints it into the saved picture at
 * its current place.
 */
package com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.image.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.image.core.IMGText
import com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.image.core.OnTextTapListener
import kotlin.math.abs

/**
 * A text sticker on the image editor: drawn in its colour, dragged with a finger, and a tap
 * reports it to the listener (to edit the text).
 */
@SuppressLint("ViewConstructor")
class IMGStickerTextView(context: Context, text: IMGText, private val listener: OnTextTapListener?) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = ScreenUtil.dip2px(24f).toFloat() }
    private val padding = ScreenUtil.dip2px(6f)
    /**
     * Finger movement below this many pixels still counts as a tap, so small jitter does not start
     * a drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var moved = false

    var text: IMGText = text
        private set

    fun updateText(text: IMGText) {
        this.text = text
        // The size depends on the text, so a new layout pass is needed and not only a redraw.
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        paint.color = text.color
        val width = paint.measureText(text.text).toInt() + padding * 2
        val height = (paint.descent() - paint.ascent()).toInt() + padding * 2
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = text.color
        // ascent is negative, so padding minus ascent puts the baseline one ascent below the top
        // padding.
        canvas.drawText(text.text, padding.toFloat(), padding - paint.ascent(), paint)
    }

    /** Draws the sticker onto canvas at its place, for saving the edited picture. */
    fun drawTo(canvas: Canvas) {
        canvas.save()
        // x and y include the drag offset, so the sticker lands where it is shown inside the
        // editor.
        canvas.translate(x, y)
        draw(canvas)
        canvas.restore()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Raw screen coordinates are used because the view moves under the finger, and
                // local coordinates would shift with it.
                downX = event.rawX
                downY = event.rawY
                moved = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downX
                val dy = event.rawY - downY
                if (moved || abs(dx) > touchSlop || abs(dy) > touchSlop) {
                    moved = true
                    x += dx
                    y += dy
                    // The anchor follows each applied step, so every move adds only the change
                    // since the previous event.
                    downX = event.rawX
                    downY = event.rawY
                }
            }
            MotionEvent.ACTION_UP -> if (!moved) listener?.onTap(this)
        }
        return true
    }
}

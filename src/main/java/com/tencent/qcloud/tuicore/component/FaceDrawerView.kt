/*
 * Image view that turns vertical drags into step-by-step distances for an OnMoveListener and tells
 * short taps apart from drags. ACTION_DOWN records the start time and position. Each ACTION_MOVE
 * reports the change in raw Y since the previous event. ACTION_UP or ACTION_CANCEL then either
 * performs a click or calls onUp.
 */
package com.tencent.qcloud.tuicore.component

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatImageView

import kotlin.math.abs

class FaceDrawerView : AppCompatImageView {

    interface OnMoveListener {
        fun onMove(dis: Float)

        fun onUp()
    }

    var onMoveListener: OnMoveListener? = null
    /**
     * The JvmName is needed because the var already generates a JVM setter with this name and
     * parameter type.
     */
    @JvmName("setOnMoveListenerOf") fun setOnMoveListener(listener: OnMoveListener?) { onMoveListener = listener }

    private var beforeY = 0f
    private var downY = 0f
    private var downTime = 0L

    constructor(context: Context) : super(context)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                downTime = System.currentTimeMillis()
                beforeY = event.rawY
                downY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                // The distance is measured from the last event, not from the down point. For
                // example, rawY 300 → 320 → 310 gives onMove(20) and then onMove(-10).
                onMoveListener?.onMove(event.rawY - beforeY)
                beforeY = event.rawY
            }
            // A gesture counts as a tap when it lasts under 500 ms and ends under 10 raw pixels
            // from the down point. For example, 300 → 305 within 200 ms clicks. Anything else
            // calls onUp, and a cancel is judged the same way.
            MotionEvent.ACTION_CANCEL,MotionEvent.ACTION_UP -> {
                //是否是点击
                if(System.currentTimeMillis() - downTime < 500
                    && abs(event.rawY - downY) < 10){
                    performClick()
                }else{
                    onMoveListener?.onUp()
                }
            }
        }
        // Returning true for every event, DOWN included, keeps the rest of the gesture's MOVE and
        // UP events coming to this view.
        return true
    }
}

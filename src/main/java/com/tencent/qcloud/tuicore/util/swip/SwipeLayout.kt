package com.tencent.qcloud.tuicore.util.swip

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper

/**
 * A list row that slides left to uncover a menu (e.g. a delete button). Layout: two children, the
 * menu first (it sits at the right edge, behind) and the row's content second (on top, full
 * width). Dragging the content left by at least half the menu's width opens it; anything less, or
 * a drag back, closes it. Taps are for the children: give the content and the menu their own
 * click listeners (the adapters use child-click ids), the layout itself takes no click.
 */
class SwipeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnSwipeListener {
        fun onClose(layout: SwipeLayout)
        fun onOpen(layout: SwipeLayout)
        fun onStartClose(layout: SwipeLayout)
        fun onStartOpen(layout: SwipeLayout)
        fun touchDown(layout: SwipeLayout)
    }

    private enum class State { CLOSE, OPEN, DRAGGING }

    private var listener: OnSwipeListener? = null
    private var swipeAble = true
    private var state = State.CLOSE
    /** How far the content is slid: 0 when closed, minus the menu's width when open. */
    private var contentLeft = 0
    /** The content's left edge when closed. */
    private var baseLeft = 0

    private val menuView: View? get() = if (childCount >= 2) getChildAt(0) else null
    private val contentView: View? get() = if (childCount >= 2) getChildAt(childCount - 1) else null
    private val menuWidth: Int get() = menuView?.measuredWidth ?: 0

    private val dragHelper: ViewDragHelper = ViewDragHelper.create(this, 1.0f, object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean =
            swipeAble && child === contentView

        override fun getViewHorizontalDragRange(child: View): Int = menuWidth

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int =
            left.coerceIn(baseLeft - menuWidth, baseLeft)

        override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
            parent?.requestDisallowInterceptTouchEvent(true)
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            contentLeft = left - baseLeft
            layoutMenu()
            if (state != State.DRAGGING && dx != 0) {
                // Leaving a rest position: report which way the row is heading.
                val wasOpen = state == State.OPEN
                state = State.DRAGGING
                if (wasOpen) listener?.onStartClose(this@SwipeLayout) else listener?.onStartOpen(this@SwipeLayout)
            }
            invalidate()
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val open = when {
                xvel < -FLING_VELOCITY -> true
                xvel > FLING_VELOCITY -> false
                else -> contentLeft < -menuWidth / 2
            }
            dragHelper.settleCapturedViewAt(baseLeft + if (open) -menuWidth else 0, releasedChild.top)
            ViewCompat.postInvalidateOnAnimation(this@SwipeLayout)
        }

        override fun onViewDragStateChanged(dragState: Int) {
            if (dragState == ViewDragHelper.STATE_IDLE) {
                settled()
            }
        }
    })

    fun setOnSwipeListener(listener: OnSwipeListener?) {
        this.listener = listener
    }

    /** False keeps the row closed and ignores drags (e.g. while the list is in check mode). */
    fun setSwipeAble(swipeAble: Boolean) {
        this.swipeAble = swipeAble
        if (!swipeAble && contentLeft != 0) {
            close(false)
        }
    }

    fun open(anim: Boolean = true) {
        moveTo(-menuWidth, anim)
    }

    fun close(anim: Boolean = true) {
        moveTo(0, anim)
    }

    private fun moveTo(left: Int, anim: Boolean) {
        val content = contentView ?: return
        if (contentLeft == left && dragHelper.viewDragState == ViewDragHelper.STATE_IDLE) return
        if (anim && isAttachedToWindow) {
            if (state != State.DRAGGING) {
                if (left == 0) listener?.onStartClose(this) else listener?.onStartOpen(this)
                state = State.DRAGGING
            }
            if (dragHelper.smoothSlideViewTo(content, baseLeft + left, content.top)) {
                ViewCompat.postInvalidateOnAnimation(this)
            } else {
                settled()
            }
        } else {
            dragHelper.abort()
            content.offsetLeftAndRight(baseLeft + left - content.left)
            contentLeft = left
            layoutMenu()
            settled()
        }
    }

    private fun settled() {
        val newState = if (contentLeft == 0) State.CLOSE else State.OPEN
        if (newState != state) {
            state = newState
            if (newState == State.OPEN) listener?.onOpen(this) else listener?.onClose(this)
        }
    }

    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            listener?.touchDown(this)
        }
        if (!swipeAble || contentView == null) {
            return false
        }
        return dragHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!swipeAble || contentView == null) {
            return super.onTouchEvent(event)
        }
        dragHelper.processTouchEvent(event)
        return true
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val content = contentView ?: return
        baseLeft = content.left
        contentLeft = contentLeft.coerceIn(-menuWidth, 0)
        content.offsetLeftAndRight(contentLeft)
        layoutMenu()
    }

    /** The menu stays pinned to the right edge, behind the content. */
    private fun layoutMenu() {
        val menu = menuView ?: return
        val right = width - paddingRight
        menu.layout(right - menu.measuredWidth, menu.top, right, menu.top + menu.measuredHeight)
    }

    override fun onDetachedFromWindow() {
        // A recycled row comes back closed.
        close(false)
        super.onDetachedFromWindow()
    }

    companion object {
        private const val FLING_VELOCITY = 800f
    }
}

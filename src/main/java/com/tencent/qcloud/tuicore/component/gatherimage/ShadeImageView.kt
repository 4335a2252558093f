/*
 * Clips the view's drawing to a rounded rectangle the size of the view. The rectangle is built
 * anew on each onDraw from the width, the height and a whole-pixel radius that setRadius may
 * change at run time.
 */
package com.tencent.qcloud.tuicore.component.gatherimage

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.tencent.qcloud.tuicore.R
import com.tencent.qcloud.tuicore.util.ScreenUtil

/**
 * Image view (avatars, covers, picked pictures) drawn inside a rounded rectangle. The corner
 * radius comes from `app:image_corner_radius` (default 5dp) or [setRadius], in px.
 */
open class ShadeImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var radius: Int = ScreenUtil.dip2px(5f)
    private val clipPath = Path()
    private val clipRect = RectF()

    init {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.ShadeImageView)
            // getDimensionPixelSize rounds to whole pixels, so 2.5dp at density 3 (7.5px) becomes
            // 8.
            radius = array.getDimensionPixelSize(R.styleable.ShadeImageView_image_corner_radius, radius)
            array.recycle()
        }
    }

    fun setRadius(radius: Int) {
        // Invalidating only on a change skips a redraw when the same radius is set again.
        if (this.radius != radius) {
            this.radius = radius
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // A zero or negative radius, or a view not yet laid out, draws without any clip.
        if (radius <= 0 || width == 0 || height == 0) {
            super.onDraw(canvas)
            return
        }
        clipRect.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.reset()
        clipPath.addRoundRect(clipRect, radius.toFloat(), radius.toFloat(), Path.Direction.CW)
        val count = canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restoreToCount(count)
    }
}

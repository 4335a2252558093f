/*
 * Draws the image clipped to a rounded rectangle that covers the whole view. The path is rebuilt
 * on each onDraw from the current size, and the radius is fixed once the attributes are read.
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
 * Image view with rounded corners (chat bubbles' pictures, list thumbnails). The radius comes from
 * `app:image_corner_radius` (default 5dp).
 */
class CustomeCornerImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var cornerRadius: Float = ScreenUtil.dip2px(5f).toFloat()
    private val clipPath = Path()
    private val clipRect = RectF()

    init {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.CustomeCornerImageView)
            // getDimension keeps fractional pixels, so 2.5dp at density 3 gives a 7.5f radius;
            // without the attribute the default stays.
            cornerRadius = array.getDimension(R.styleable.CustomeCornerImageView_image_corner_radius, cornerRadius)
            array.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // With no radius, or a view not yet measured, there is nothing to round, so the plain draw
        // runs without a clip.
        if (cornerRadius <= 0f || width == 0 || height == 0) {
            super.onDraw(canvas)
            return
        }
        clipRect.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.reset()
        clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW)
        // Restoring to the saved count keeps the clip from reaching later drawing on the same
        // canvas.
        val count = canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restoreToCount(count)
    }
}

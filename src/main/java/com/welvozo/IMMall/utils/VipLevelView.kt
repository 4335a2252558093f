/*
 * Draws a bar chart of VIP levels with an experience progress line above it. setDatas, setVipLevel
 * and setCurHead store state and request a redraw. onDraw lays out one rounded bar per item, with
 * later items taller, and labels each bar with its level below and its experience value above.
 * Items at or below the current level are highlighted. A line joins dots over the first and last
 * bars and is split at the current level's bar, and the head bitmap, cropped to a circle by
 * getRealHead, sits above that level's dot.
 */
package com.welvozo.IMMall.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.welvozo.IMMall.bean.VipInfoItem

class VipLevelView : View {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    private val paint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }
    /**
     * Bar width in pixels. Bars are spaced so that equal gaps sit between them and at both sides.
     */
    private var itemWidth = 20

    private var dotSize = 20

    private var datas: List<VipInfoItem>? = null

    fun setDatas(newDatas: List<VipInfoItem>) {
        datas = newDatas
        postInvalidate()
    }

    private var normalColor = Color.parseColor("#F0EDE9")
    private var highlightColor = Color.parseColor("#FBD9A4")

    /**
     * bottom
     */
    private val bottomMargin = 5f

    private val bottomOffset = 5f

    private var vipLevelColor = Color.BLACK

    private var vipLevelTextSize = 30f

    private val vipLevelRect by lazy {
        Rect()
    }
    /**
     * Color and text size are read only when the paint is first used, so later changes to those
     * fields would not reach it.
     */
    private val vipLevelPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = vipLevelColor
            textSize = vipLevelTextSize
        }
    }

    private var vipLevel = 0

    fun setVipLevel(vipLevel: Int) {
        this.vipLevel = vipLevel
        postInvalidate()
    }

    /**
     * head
     */
    private var curHead: Bitmap? = null

    fun setCurHead(bitmap: Bitmap) {
        curHead = bitmap
        postInvalidate()
    }

    private var topExperienceColor = Color.YELLOW

    private var topExperienceTextSize =  30f

    private val topExperiencePaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = topExperienceColor
            textSize = topExperienceTextSize
        }
    }

    private val topExperienceRect by lazy {
        Rect()
    }

    private val bitPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.YELLOW
        }
    }
    private val ovalPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }
    // 头像大小
    private val headSize = 50

    /**
     * Returns a headSize square bitmap holding an opaque filled oval, which serves as the mask for
     * the head crop.
     */
    fun getHeadOval(): Bitmap {
        val bitmap = Bitmap.createBitmap(headSize, headSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawOval(0f, 0f, headSize.toFloat(), headSize.toFloat(), ovalPaint)
        canvas.save()
        return bitmap
    }

    /**
     * Scales each axis of the head to headSize separately, so a 200x100 bitmap gets factors 0.25
     * and 0.5 and fills the square without keeping its aspect ratio. Drawing the oval with DST_IN
     * then keeps only the pixels inside the circle.
     */
    fun getRealHead(): Bitmap? {
        if (curHead == null) return null
        val bitmap = Bitmap.createBitmap(headSize, headSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val matrix = Matrix()
        matrix.postScale(
            headSize / curHead!!.width.toFloat(),
            headSize / curHead!!.height.toFloat()
        )
        canvas.drawBitmap(curHead!!, matrix, bitPaint)
        bitPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        canvas.drawBitmap(getHeadOval(), 0f, 0f, bitPaint)
        // Clearing the transfer mode makes the next call draw the scaled head normally instead of
        // masking an empty bitmap.
        bitPaint.xfermode = null
        return bitmap
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (datas != null) {
            // Spacing uses integer division. With width 500, four items and itemWidth 20, space is
            // (500 - 80) / 5 = 84, so bars start at x 84, 188, 292 and 396.
            val space = (width - datas!!.size * itemWidth) / (datas!!.size + 1)
            var midX = 0f
            var midY = 0f
            var startX = 0f
            var startY = 0f
            var endX = 0f
            var endY = 0f
            datas!!.forEachIndexed { index, vipInfoItem ->
                val color = if (vipInfoItem.vipLevel <= vipLevel) {
                    highlightColor
                } else {
                    normalColor
                }
                paint.color = color
                val txt = "VIP${vipInfoItem.vipLevel}"
                vipLevelPaint.getTextBounds(txt, 0, txt.length, vipLevelRect)
                val eperience = vipInfoItem.vipExperience.toString()
                topExperiencePaint.getTextBounds(eperience, 0, eperience.length, topExperienceRect)
                // The baseline for bar tops is height times (n - 1) / n. Each later index raises
                // the top by an equal step, so the last bar's top lands dotSize + headSize + 90 +
                // the experience text height from the top. With height 400, four items and text
                // height 20, the baseline is 300, the step is (300 - 20 - 50 - 90 - 20) / 3 = 40,
                // and the tops are 300, 260, 220 and 180. The formula divides by the item count
                // minus one, so it assumes at least two items.
                val curHeight = ((height / (datas!!.size.toFloat() / (datas!!.size-1)) - dotSize - headSize-90-topExperienceRect.height())/(datas!!.size-1))*(index)
                val startLeft = (space * (index + 1) + (itemWidth * index)).toFloat()
                // All bars share one bottom edge, which leaves room below for two level-label
                // heights plus the margin and offset.
                canvas?.drawRoundRect(
                    startLeft,
                    height / (datas!!.size.toFloat() / (datas!!.size-1)) - curHeight,
                    startLeft + itemWidth,
                    height-bottomMargin-vipLevelRect.height()*2-bottomOffset,
                    (itemWidth / 2).toFloat(),
                    (itemWidth / 2).toFloat(),
                    paint
                )
                canvas?.drawText(
                    txt,
                    startLeft + (itemWidth / 2) - (vipLevelRect.width() / 2),
                    height - bottomMargin - vipLevelRect.height(),
                    vipLevelPaint
                )

                // The experience label's baseline sits one text height above the bar top.
                val experienceY = height / (datas!!.size.toFloat() / (datas!!.size-1)) - curHeight - topExperienceRect.height()
                canvas?.drawText(
                    eperience,
                    startLeft + (itemWidth / 2) - (topExperienceRect.width() / 2),
                    experienceY,
                    topExperiencePaint
                )

                // The first item draws no dot here and only records its center, because its color
                // is chosen after the loop. With dotSize 20, each dot center is 2 * 20 + 20 - 10 =
                // 50 pixels above the experience baseline.
                if (index == 0) {
                    paint.color = highlightColor
                    startX = startLeft + dotSize / 2
                    startY = experienceY - (dotSize * 2) - 20 + (dotSize / 2)
                } else if(index == datas!!.size - 1) {
                    // The last item's dot is drawn now in that item's bar color. It is drawn again
                    // after the loop only when no middle item holds the current level.
                    canvas?.drawOval(
                        startLeft,
                        experienceY - (dotSize * 2) - 20,
                        startLeft + dotSize,
                        experienceY - (dotSize * 2) - 20 + dotSize,
                        paint
                    )
                    endX = startLeft + dotSize / 2
                    endY = experienceY - (dotSize * 2) - 20 + (dotSize / 2)
                }
                // Only a middle item records a midpoint. A current level on the first item, the
                // last item or no item leaves midX and midY at zero.
                if (vipInfoItem.vipLevel == vipLevel) {
                    if (index != 0 && index != datas!!.size-1) {
                        midX = startLeft + dotSize / 2
                        midY = experienceY - (dotSize * 2) - 20 + (dotSize / 2)
                    }
                    val curHead = getRealHead()
                    if (curHead != null) {
                        // The head is centered horizontally on the dot, and its top sits one and a
                        // half head heights above the dot center, which is 75 pixels for the
                        // 50-pixel head.
                        canvas?.drawBitmap(
                                curHead,
                                (startLeft + dotSize / 2) - (curHead.width / 2),
                                (experienceY - (dotSize * 2) - 20 + (dotSize / 2)) - curHead.height * 3 / 2, paint
                        )
                    }
                }

            }
            paint.strokeWidth = 2f
            // In the zero-midpoint case the whole line is highlighted unless the level equals the
            // first item's or is not positive. The start dot is highlighted for any positive
            // level, and the end dot only when the level equals the last item's.
            if (midX == 0f && midY == 0f) {
                paint.color =
                    if (vipLevel == datas!![0].vipLevel || vipLevel <= 0) normalColor else highlightColor
                canvas?.drawLine(startX, startY, endX, endY, paint)
                paint.color = if (vipLevel <= 0) normalColor else highlightColor
                // startDot
                canvas?.drawOval(
                    startX - dotSize / 2,
                    startY - dotSize / 2,
                    startX - dotSize / 2 + dotSize,
                    startY - dotSize / 2 + dotSize, paint
                )
                paint.color = if (vipLevel == datas!!.last().vipLevel) {
                    highlightColor
                } else {
                    normalColor
                }
                // endDot
                canvas?.drawOval(
                    endX - dotSize / 2,
                    endY - dotSize / 2,
                    endX - dotSize / 2 + dotSize,
                    endY - dotSize / 2 + dotSize, paint
                )
            } else {
                // In the midpoint case the part after the current level stays normal. The part up
                // to it, with the start and middle dots, is highlighted, and the end dot keeps the
                // color it got in the loop.
                paint.color = normalColor
                canvas?.drawLine(midX, midY, endX, endY, paint)
                paint.color = highlightColor
                canvas?.drawLine(startX, startY, midX, midY, paint)

                // startDot
                canvas?.drawOval(
                    startX - dotSize / 2,
                    startY - dotSize / 2,
                    startX - dotSize / 2 + dotSize,
                    startY - dotSize / 2 + dotSize,
                    paint
                )
                // midDot
                canvas?.drawOval(
                    midX - dotSize / 2,
                    midY - dotSize / 2,
                    midX - dotSize / 2 + dotSize,
                    midY - dotSize / 2 + dotSize,
                    paint
                )
            }
        }
    }
}

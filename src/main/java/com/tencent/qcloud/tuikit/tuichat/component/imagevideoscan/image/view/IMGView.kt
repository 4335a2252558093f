/*
 * Edits one picture in place. working holds the current crops and turns, doodles holds strokes in
 * the picture's own pixels, and child views hold text stickers in view coordinates. onDraw and
 * onTouchEvent rebuild the fit-and-centre matrix, so touches map into picture pixels. Entering
 * crop mode bakes the doodles into working and keeps a snapshot for cancel. doClip and doRotate
 * replace working with a new bitmap, while original stays as first given, and saveBitmap composes
 * all layers at the picture's size.
 */
package com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.image.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.image.core.IMGMode
import com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.image.core.IMGText
import com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.image.core.OnTextTapListener
import com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.image.core.RecycleBitmapListener
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * The picture editor: shows a picture fitted in the view, draws doodles in the pen colour,
 * carries text stickers, and crops (with a frame dragged by its edges) and rotates by quarter
 * turns. saveBitmap gives the edited picture at its own size.
 */
class IMGView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var original: Bitmap? = null
    /** The picture with the applied crops and turns (doodles drawn on it before each). */
    private var working: Bitmap? = null
    /** working as it was when the crop mode began, for cancel. */
    private var clipStart: Bitmap? = null
    private val clipRect = RectF()
    /**
     * Each stroke is stored with the pen colour it began in, as path points in picture pixels.
     */
    private val doodles = mutableListOf<Pair<Path, Int>>()
    private var currentPath: Path? = null
    private var penColor = Color.RED
    private val imageToView = Matrix()
    private val viewToImage = Matrix()
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val doodlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = ScreenUtil.dip2px(2f).toFloat()
    }
    private val shadePaint = Paint().apply { color = 0x99000000.toInt() }
    /**
     * The part of the crop frame the current drag moves, as returned by nearestEdge.
     */
    private var dragEdge = 0
    private var lastX = 0f
    private var lastY = 0f

    init {
        setWillNotDraw(false)
    }

    var mode: IMGMode = IMGMode.NONE
        set(value) {
            // Leaving crop mode drops the snapshot; by then cancelClip has already restored
            // working from it.
            if (field == IMGMode.CLIP && value != IMGMode.CLIP) {
                clipStart = null
            }
            if (value == IMGMode.CLIP && field != IMGMode.CLIP) {
                // Doodles are baked in first, so both the crop and the cancel snapshot carry them.
                flattenDoodles()
                clipStart = working
                resetClipFrame()
            }
            field = value
            invalidate()
        }

    fun setImageBitmap(listener: RecycleBitmapListener) {
        val bitmap = listener.getBitmap()
        original = bitmap
        working = bitmap
        doodles.clear()
        removeAllViews()
        requestLayout()
        invalidate()
    }

    fun setPenColor(color: Int) {
        penColor = color
    }

    fun addStickerText(text: IMGText, listener: OnTextTapListener) {
        val sticker = IMGStickerTextView(context, text, listener)
        addView(sticker, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // The sticker has no size until it is laid out, so centring waits until after layout.
        sticker.post {
            sticker.x = (width - sticker.width) / 2f
            sticker.y = (height - sticker.height) / 2f
        }
    }

    /** In crop mode: back to the picture and full frame the mode began with; else: undo every crop and turn. */
    fun resetClip() {
        if (mode == IMGMode.CLIP) {
            working = clipStart
        } else {
            // Outside crop mode it goes back to original, which also loses any doodles already
            // baked into working.
            working = original
        }
        resetClipFrame()
        invalidate()
    }

    fun resetDoodle() {
        doodles.clear()
        invalidate()
    }

    fun resetSticker() {
        removeAllViews()
    }

    fun cancelClip() {
        // Restores working before leaving the mode, because the mode setter clears clipStart.
        clipStart?.let { working = it }
        mode = IMGMode.NONE
    }

    /** Crops the picture to the frame and leaves the crop mode. */
    fun doClip() {
        val bitmap = working ?: return
        // Frame values are truncated and clamped into the bitmap. For a 100×80 picture, a frame
        // with left 10.6 and width 95.9 gives left 10 and width 90, so the crop stays inside it.
        val left = clipRect.left.toInt().coerceIn(0, bitmap.width - 1)
        val top = clipRect.top.toInt().coerceIn(0, bitmap.height - 1)
        val w = clipRect.width().toInt().coerceIn(1, bitmap.width - left)
        val h = clipRect.height().toInt().coerceIn(1, bitmap.height - top)
        working = Bitmap.createBitmap(bitmap, left, top, w, h)
        mode = IMGMode.NONE
        requestLayout()
    }

    /** Turns the picture a quarter to the left. */
    fun doRotate() {
        // Doodles are baked in first, since their coordinates belong to the unturned picture.
        flattenDoodles()
        val bitmap = working ?: return
        val matrix = Matrix().apply { postRotate(-90f) }
        // Turning swaps the sides, so 400×300 becomes 300×400, and the frame is then reset to
        // cover the whole new picture.
        working = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        resetClipFrame()
        invalidate()
    }

    /** The edited picture (doodles and stickers drawn in) at the picture's size; null without one. */
    fun saveBitmap(): Bitmap? {
        val bitmap = working ?: return null
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(bitmap, 0f, 0f, bitmapPaint)
        // Doodles are already in picture pixels, so they are drawn with no transform.
        drawDoodles(canvas)
        if (childCount > 0) {
            updateMatrix()
            // Stickers sit in view coordinates; viewToImage places and scales them onto the
            // picture.
            canvas.concat(viewToImage)
            for (i in 0 until childCount) {
                (getChildAt(i) as? IMGStickerTextView)?.drawTo(canvas)
            }
        }
        return result
    }

    private fun resetClipFrame() {
        val bitmap = working ?: return
        clipRect.set(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
    }

    /** Draws the doodles into the working picture (before it is cropped or turned). */
    private fun flattenDoodles() {
        val bitmap = working ?: return
        if (doodles.isEmpty()) return
        // Draws on a mutable copy, leaving the bitmap it came from (possibly original) unchanged.
        val copy = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        drawDoodles(Canvas(copy))
        doodles.clear()
        working = copy
    }

    private fun drawDoodles(canvas: Canvas) {
        val scale = currentScale()
        // Keeps strokes 4 dp wide on screen: 12 px at scale 0.5 becomes 24 picture pixels, which
        // show as 12 again.
        doodlePaint.strokeWidth = ScreenUtil.dip2px(4f) / scale
        for ((path, color) in doodles) {
            doodlePaint.color = color
            canvas.drawPath(path, doodlePaint)
        }
    }

    private fun currentScale(): Float {
        val bitmap = working ?: return 1f
        if (width == 0 || height == 0) return 1f
        // Fit-inside factor: a 2160×1440 picture in a 1080×1920 view gives min(0.5, 1.33) = 0.5.
        // Before layout the factor is 1.
        return min(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
    }

    private fun updateMatrix() {
        val bitmap = working ?: return
        val scale = currentScale()
        imageToView.reset()
        imageToView.postScale(scale, scale)
        // Centres the scaled picture; in the example above that is 0 across and (1920 − 720) / 2 =
        // 600 down.
        imageToView.postTranslate((width - bitmap.width * scale) / 2f, (height - bitmap.height * scale) / 2f)
        imageToView.invert(viewToImage)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bitmap = working ?: return
        updateMatrix()
        canvas.save()
        canvas.concat(imageToView)
        canvas.drawBitmap(bitmap, 0f, 0f, bitmapPaint)
        drawDoodles(canvas)
        if (mode == IMGMode.CLIP) {
            val w = bitmap.width.toFloat()
            val h = bitmap.height.toFloat()
            // Four bands shade the picture outside the frame: above it, below it, then left and
            // right between its top and bottom.
            canvas.drawRect(0f, 0f, w, clipRect.top, shadePaint)
            canvas.drawRect(0f, clipRect.bottom, w, h, shadePaint)
            canvas.drawRect(0f, clipRect.top, clipRect.left, clipRect.bottom, shadePaint)
            canvas.drawRect(clipRect.right, clipRect.top, w, clipRect.bottom, shadePaint)
            // Divided by the scale so the frame line stays 2 dp wide on screen.
            framePaint.strokeWidth = ScreenUtil.dip2px(2f) / currentScale()
            canvas.drawRect(clipRect, framePaint)
        }
        canvas.restore()
    }

    /**
     * In doodle or crop mode the editor takes touches from the stickers, so they can be dragged or
     * tapped only in NONE.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = mode != IMGMode.NONE

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (working == null || mode == IMGMode.NONE) return false
        updateMatrix()
        val point = floatArrayOf(event.x, event.y)
        // The touch point is turned into picture pixels, so paths and frame moves share the
        // bitmap's coordinates.
        viewToImage.mapPoints(point)
        val (x, y) = point[0] to point[1]
        when (mode) {
            IMGMode.DOODLE -> when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // The colour is stored with the path at touch-down, so a later setPenColor
                    // leaves earlier strokes as drawn.
                    currentPath = Path().apply { moveTo(x, y) }.also { doodles.add(it to penColor) }
                }
                MotionEvent.ACTION_MOVE -> currentPath?.lineTo(x, y)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> currentPath = null
            }
            IMGMode.CLIP -> when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    dragEdge = nearestEdge(x, y)
                    lastX = x
                    lastY = y
                }
                MotionEvent.ACTION_MOVE -> {
                    // Applies only the movement since the previous event, so each drag step is a
                    // delta.
                    moveEdge(x - lastX, y - lastY)
                    lastX = x
                    lastY = y
                }
            }
            else -> {}
        }
        invalidate()
        return true
    }

    /** 1 left, 2 top, 3 right, 4 bottom, 0 inside (moves the whole frame). */
    private fun nearestEdge(x: Float, y: Float): Int {
        // The 24 dp touch reach is converted to picture pixels. Each edge is measured along its
        // line only, and on a tie the earlier entry wins (left before right, top before bottom).
        val reach = ScreenUtil.dip2px(24f) / currentScale()
        val distances = listOf(
            1 to abs(x - clipRect.left), 2 to abs(y - clipRect.top),
            3 to abs(x - clipRect.right), 4 to abs(y - clipRect.bottom)
        )
        val nearest = distances.minByOrNull { it.second }!!
        // If left is nearest at 10 picture pixels with a reach of 36, the result is 1. At 50
        // pixels it is 0, and the whole frame moves instead.
        return if (nearest.second <= reach) nearest.first else 0
    }

    private fun moveEdge(dx: Float, dy: Float) {
        val bitmap = working ?: return
        // Smallest frame side is 40 dp on screen, but never more than the picture's own side.
        val minSize = ScreenUtil.dip2px(40f) / currentScale()
        val w = bitmap.width.toFloat()
        val h = bitmap.height.toFloat()
        val minW = min(minSize, w)
        val minH = min(minSize, h)
        when (dragEdge) {
            // Each edge stops at the picture border and keeps at least minW or minH from the
            // opposite edge.
            1 -> clipRect.left = (clipRect.left + dx).coerceIn(0f, max(0f, clipRect.right - minW))
            2 -> clipRect.top = (clipRect.top + dy).coerceIn(0f, max(0f, clipRect.bottom - minH))
            3 -> clipRect.right = (clipRect.right + dx).coerceIn(min(clipRect.left + minW, w), w)
            4 -> clipRect.bottom = (clipRect.bottom + dy).coerceIn(min(clipRect.top + minH, h), h)
            else -> {
                // The whole frame moves by a clamped offset so it stays inside the picture. With
                // left 0 and right 300 in a 300-wide picture, no horizontal move is allowed.
                val mx = dx.coerceIn(-clipRect.left, w - clipRect.right)
                val my = dy.coerceIn(-clipRect.top, h - clipRect.bottom)
                clipRect.offset(mx, my)
            }
        }
        clipRect.left = max(0f, clipRect.left)
        clipRect.top = max(0f, clipRect.top)
    }
}

/*
 * Draws a fixed number of square blocks over a numeric single-line EditText and marks each entered
 * character with a dot or with the character itself. initConfig reads the styled attributes once
 * and sets the length filter, input type and paint colors that onDraw uses later. onMeasure sets
 * the view height to one block width. onDraw works out the same block width from the view width,
 * so the blocks come out square.
 */
package com.tencent.qcloud.tuicore.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.tencent.qcloud.tuicore.R

class PasswordEditText2 : androidx.appcompat.widget.AppCompatEditText {
    /**
     * The context-only constructor skips initConfig, so the paints keep their initial colors and
     * no length filter, numeric input type or single-line setting is applied.
     */
    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initConfig(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initConfig(attrs)
    }

    private var frameColor = 0
    private var blockColor = -0x777778
    private var ovalColor = -0xffff01
    private var mSpacingWidth = 10f
    private var ovalSize = 10f
    /**
     * Number of blocks and the maximum text length. It is a divisor in onDraw and onMeasure, so it
     * needs to be at least 1.
     */
    private var mMaxCharact = 5
    private var blockRadius = 1f
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val ovalPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var isShowOval = true

    /**
     * Every attribute falls back to the current field value, so a missing attribute keeps the
     * default declared above. The paints are colored only after all values are read, so they pick
     * up the styled colors.
     */
    private fun initConfig(attrs: AttributeSet?) {
        val type = context.obtainStyledAttributes(attrs, R.styleable.PasswordEditText2)
        mMaxCharact = type.getInt(R.styleable.PasswordEditText2_maxNum, mMaxCharact)
        mSpacingWidth =
            type.getDimension(R.styleable.PasswordEditText2_itemMargin, mSpacingWidth).toFloat()
        blockColor = type.getColor(R.styleable.PasswordEditText2_blockColor, blockColor)
        frameColor = type.getColor(R.styleable.PasswordEditText2_frameColor, frameColor)
        ovalColor = type.getColor(R.styleable.PasswordEditText2_ovalColor, ovalColor)
        ovalSize = type.getDimension(R.styleable.PasswordEditText2_ovalSize, ovalSize)
        isShowOval = type.getBoolean(R.styleable.PasswordEditText2_showOval, isShowOval)
        blockRadius =
            type.getDimension(R.styleable.PasswordEditText2_blockRadius, blockRadius.toFloat())
                .toFloat()
        type.recycle()

        // Goes through setMaxCharacter so that the LengthFilter matches the block count.
        setMaxCharacter(mMaxCharact)
        //设置一行
        setSingleLine(true)
        setCursorVisible(false)
        //不能长按粘贴
        isLongClickable = false
        inputType = InputType.TYPE_CLASS_NUMBER
        mPaint.color = blockColor
        ovalPaint.color = ovalColor
        framePaint.color = frameColor
        framePaint.style = Paint.Style.STROKE
    }

    val maxNum: Int
        get() = mMaxCharact

    /**
     * Block width example: a width of 300 px, spacing 10 and five blocks give (300 - 40) / 5 = 52,
     * so block i spans x from 62·i to 62·i + 52 and y from 0 to 52. super.onDraw is never called,
     * so only the blocks and their marks appear, not the EditText's own text.
     */
    override fun onDraw(canvas: Canvas) {
        //画方块的宽度
        val blockWidth =
            (width.toFloat() - mSpacingWidth * (mMaxCharact - 1)) / mMaxCharact

        // length of the text with leading and trailing whitespace/control chars trimmed
        var start = 0
        var end = text.toString().length - 1
        var flag = false
        // Trims characters at or below space from both ends. start moves forward to the first
        // visible character, then end moves back to the last one. For all-blank text, start passes
        // end and the length is 0.
        while (start <= end) {
            val char = text.toString()[if (!flag) start else end]
            val isCharOrSpace = char <= ' '
            if (!flag) {
                if (!isCharOrSpace) {
                    flag = true
                } else {
                    start++
                }
            } else {
                if (!isCharOrSpace) {
                    break
                } else {
                    end--
                }
            }
        }
        val length = text.toString().subSequence(start, end + 1).toString().length

        val text = text.toString()
        for (i in 0 until mMaxCharact) {
            //色块
            canvas.drawRoundRect(
                (blockWidth + mSpacingWidth) * i,
                0f,
                (mSpacingWidth + blockWidth) * i + blockWidth,
                blockWidth,
                blockRadius,
                blockRadius,
                mPaint
            )
            //色块边框
            canvas.drawRoundRect(
                (blockWidth + mSpacingWidth) * i,
                0f,
                (mSpacingWidth + blockWidth) * i + blockWidth,
                blockWidth-1,
                blockRadius,
                blockRadius,
                framePaint
            )

            // Only the first length blocks are filled, where length counts the trimmed text.
            if (i < length) {
                if (isShowOval) {
                    // The dot is centred in the block. With blockWidth 52 and ovalSize 10 it
                    // starts (52 - 10) / 2 = 21 px into the block on both axes.
                    canvas.drawOval(
                        (blockWidth + mSpacingWidth) * i + (blockWidth - ovalSize) / 2,
                        (blockWidth - ovalSize) / 2,
                        (blockWidth + mSpacingWidth) * i + (blockWidth - ovalSize) / 2 + ovalSize,
                        (blockWidth - ovalSize) / 2 + ovalSize,
                        ovalPaint
                    )
                } else {
                    // The bounds of the single character centre it horizontally, and the baseline
                    // is set so those bounds sit centred vertically. The view's own text paint is
                    // used, so text size and color come from the EditText.
                    val mBounds = Rect()
                    paint.getTextBounds(text, i, i + 1, mBounds)
                    canvas.drawText(
                        text,
                        i,
                        i + 1,
                        (blockWidth + mSpacingWidth) * i + (blockWidth - mBounds.width()) / 2,
                        (blockWidth - mBounds.height()) / 2 + mBounds.height(),
                        paint
                    )
                }
            }
        }
    }

    /**
     * The height is forced to exactly one block width, computed as in onDraw; for example, a 300
     * px width spec with spacing 10 and five blocks gives a 52 px height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                (((MeasureSpec.getSize(widthMeasureSpec) - mSpacingWidth * (mMaxCharact - 1))
                        / mMaxCharact).toInt()), MeasureSpec.EXACTLY
            )
        )
    }

    /**
     * Replaces the whole filter array, so any InputFilter set earlier is dropped.
     */
    fun setMaxCharacter(maxNum: Int) {
        mMaxCharact = maxNum
        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxNum))
    }
}

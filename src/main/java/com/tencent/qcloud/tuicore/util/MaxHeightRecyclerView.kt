/*
 * A RecyclerView whose measured height is capped at a limit read from the bobMaxHeight styleable
 * attribute.
 */
package com.tencent.qcloud.tuicore.util

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.R

class MaxHeightRecyclerView : RecyclerView {
    //定义默认的高度，单位px
    private var mMaxHeight = 0

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // The limit stays 0 when the attribute is absent; the one-argument constructor never calls
        // this.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView)
        mMaxHeight = typedArray.getLayoutDimension(
            R.styleable.MaxHeightRecyclerView_bobMaxHeight,
            mMaxHeight
        )
        typedArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The view is measured normally first and then clamped, e.g. content measuring 800px with
        // a 500px limit ends at 500px.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        //重新计算控件的高宽
        if (measuredHeight > mMaxHeight) {
            setMeasuredDimension(measuredWidth, mMaxHeight)
        }
    }
}

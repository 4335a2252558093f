/*
 * Title bar view that inflates layout_top_bar into itself and wires its left, right and
 * second-right buttons to stored listeners. Each side has an icon and a text that share one
 * listener. Listeners are read at click time, so the fluent setters can run before or after
 * construction. The left side finishes the hosting Activity when no left listener is set. The
 * config and set methods restyle or recolour the inflated children and return this, so calls can
 * be chained.
 */
package com.tencent.qcloud.tuicore.component

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.tencent.qcloud.tuicore.R
import com.tencent.qcloud.tuicore.TUIThemeManager
import com.tencent.qcloud.tuicore.util.ScreenUtil

class TopBarLayout : FrameLayout {
    /**
     * Null means a left click falls back to finishing the Activity. That fallback happens in
     * initConfig's click handler.
     */
    private var leftOnClickListener: OnClickListener? = null
    private var rightOnClickListener: OnClickListener? = null
    /**
     * This listener is shared by tvRight2 and ivRightIcon2.
     */
    private var right2OnClickListener: OnClickListener? = null

    constructor(context: Context) : super(context) {
        initConfig()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initConfig()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initConfig()
    }

    /**
     * Gives an icon a fixed 32×24 dp box with 8 dp horizontal and 4 dp vertical padding, plus a
     * rounded background and an image. It reuses the icon's existing layout params.
     */
    private fun configBtnIcon(icon: ImageView, resId: Int) {
        val params = icon.layoutParams
        params.width = ScreenUtil.dip2px(32f)
        params.height = ScreenUtil.dip2px(24f)
        icon.layoutParams = params
        icon.setPadding(ScreenUtil.dip2px(8f),
            ScreenUtil.dip2px(4f), ScreenUtil.dip2px(8f), ScreenUtil.dip2px(4f))
        icon.setBackgroundResource(R.drawable.color_ffffff_r12)
        icon.setImageResource(resId)
        // View elevation is given in pixels, so this is 3 px whatever the screen density.
        icon.elevation = 3f
    }

    /**
     * Turns a text view into a 24 dp high, content-wide pill with 8 dp side padding and grey text.
     */
    private fun configTextView(tv: TextView, text: String) {
        tv.setBackgroundResource(R.drawable.color_ffffff_r12)
        tv.text = text
        tv.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
        // The params come from inflating layout_top_bar, so this relies on initConfig having
        // already run.
        val params = tv.layoutParams
        params.height = ScreenUtil.dip2px(24f)
        params.width = LayoutParams.WRAP_CONTENT
        tv.layoutParams = params
        tv.setPadding(ScreenUtil.dip2px(8f),
            0, ScreenUtil.dip2px(8f), 0)
        tv.elevation = 3f
    }

    private fun initConfig() {
        // Inflating with this as root attaches the layout's views as children. Every later
        // findViewById in this class searches them.
        inflate(context, R.layout.layout_top_bar, this)
        val onclickListener = OnClickListener {
            leftOnClickListener?.onClick(it)
            // The fallback only fires when the context object itself is an Activity. A wrapped
            // context, such as a ContextThemeWrapper, leaves the click doing nothing.
            if (leftOnClickListener == null && context is Activity) {
                (context as Activity).finish()
            }
        }
        findViewById<ImageView>(R.id.ivLeftIcon).setOnClickListener(onclickListener)
        findViewById<TextView>(R.id.tvLeft).setOnClickListener(onclickListener)
        // Icon and text on the same side forward to one stored listener, so a single setter covers
        // both.
        findViewById<ImageView>(R.id.ivRightIcon).setOnClickListener {
            rightOnClickListener?.onClick(it)
        }
        findViewById<TextView>(R.id.tvRight).setOnClickListener {
            rightOnClickListener?.onClick(it)
        }
        findViewById<TextView>(R.id.tvRight2).setOnClickListener {
            right2OnClickListener?.onClick(it)
        }
        findViewById<ImageView>(R.id.ivRightIcon2).setOnClickListener {
            right2OnClickListener?.onClick(it)
        }
        //背景
        setBackgroundResource(
            TUIThemeManager.getAttrResId(
                context,
                R.attr.core_title_bar_bg
            )
        )
    }

    /**
     * Renaming both accessors to titleText keeps the property setter from compiling to
     * setTitle(String), which would clash with the chaining setTitle below.
     */
    var title: String
        @JvmName("titleText") get() = findViewById<TextView>(R.id.tvTopBarTitle).text.toString()
        @JvmName("titleText") set(value) { setTitle(value) }

    /**
     * Each property getter would otherwise compile to the same JVM name as the get function it
     * calls. No such property exists for the second right icon.
     */
    @get:JvmName("tvLeftView") val tvLeft: TextView get() = getTvLeft()
    @get:JvmName("tvRightView") val tvRight: TextView get() = getTvRight()
    @get:JvmName("tvRight2View") val tvRight2: TextView get() = getTvRight2()
    @get:JvmName("leftIconView") val leftIcon: ImageView get() = getLeftIcon()
    @get:JvmName("rightIconView") val rightIcon: ImageView get() = getRightIcon()

    /**
     * Returns this so that calls such as setTitle(...).configLeftNormalBack() can chain.
     */
    fun setTitle(t: String): TopBarLayout {
        findViewById<TextView>(R.id.tvTopBarTitle).text = t
        return this
    }

    fun getTvLeft(): TextView {
        return findViewById<TextView>(R.id.tvLeft)
    }

    fun getTvRight(): TextView {
        return findViewById<TextView>(R.id.tvRight)
    }

    fun getTvRight2(): TextView {
        return findViewById<TextView>(R.id.tvRight2)
    }

    fun getLeftIcon(): ImageView {
        return findViewById<ImageView>(R.id.ivLeftIcon)
    }

    fun getRightIcon(): ImageView {
        return findViewById<ImageView>(R.id.ivRightIcon)
    }

    fun getRight2Icon(): ImageView {
        return findViewById<ImageView>(R.id.ivRightIcon2)
    }

    /**
     * Once set, this replaces the finish fallback. The parameter is non-null, so this method
     * cannot reset the listener to null.
     */
    fun setLeftOnclickListener(l: OnClickListener): TopBarLayout {
        this.leftOnClickListener = l
        return this
    }

    fun setRightOnclickListener(l: OnClickListener): TopBarLayout {
        this.rightOnClickListener = l
        return this
    }

    fun setRight2OnclickListener(l: OnClickListener): TopBarLayout {
        this.right2OnClickListener = l
        return this
    }

    /**
     * This only restyles ivLeftIcon. Clicks still go through the handler wired in initConfig.
     */
    fun configLeftNormalBack(): TopBarLayout {
        val back = findViewById<ImageView>(R.id.ivLeftIcon)
        configBtnIcon(back, R.drawable.icon_black_back)
        return this
    }

    fun configRightNormalMore(): TopBarLayout {
        val more = findViewById<ImageView>(R.id.ivRightIcon)
        configBtnIcon(more, R.drawable.icon_black_more)
        return this
    }

    /**
     * Styles tvRight, whose clicks share rightOnClickListener with ivRightIcon.
     */
    fun configRightText(text: String): TopBarLayout {
        val tv = findViewById<TextView>(R.id.tvRight)
        configTextView(tv, text)
        return this
    }

    fun configRight2Text(text: String): TopBarLayout {
        val tv = findViewById<TextView>(R.id.tvRight2)
        configTextView(tv, text)
        return this
    }

    /**
     * Unlike configRightNormalMore, this swaps only the image and leaves size, padding and
     * background unchanged.
     */
    fun setRightIcon(@DrawableRes resId: Int): TopBarLayout {
        findViewById<ImageView>(R.id.ivRightIcon).setImageResource(resId)
        return this
    }

    fun setRight2Icon(@DrawableRes resId: Int): TopBarLayout {
        findViewById<ImageView>(R.id.ivRightIcon2).setImageResource(resId)
        return this
    }

    /**
     * Colours the inner topBg, which is drawn over the theme background set on this view in
     * initConfig.
     */
    fun setTopBgColor(@ColorInt color: Int): TopBarLayout {
        findViewById<ConstraintLayout>(R.id.topBg).setBackgroundColor(color)
        return this
    }

    fun setTopBg(@DrawableRes drawable: Int): TopBarLayout {
        findViewById<ConstraintLayout>(R.id.topBg).setBackgroundResource(drawable)
        return this
    }

    /**
     * A transparent topBg lets this view's own theme background show through.
     */
    fun clearTopBg(): TopBarLayout {
        findViewById<ConstraintLayout>(R.id.topBg).setBackgroundColor(Color.TRANSPARENT)
        return this
    }
}

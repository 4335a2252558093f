/*
 * Base screen that wraps each subclass layout in a shared frame holding a progress overlay, a top
 * bar and a content container, and registers itself with ActivityUtils while it lives. onCreate
 * inflates activity_base, inflates getContentLayoutId() into contentContair and sets the result as
 * the content view. Subclasses that return true from isResizeOnKeyboardChange also get a
 * global-layout listener that resizes the vKeyBoard view to the keyboard height and calls
 * onKeyBoardChange. getResources rescales text density on every call, and the keyboard is hidden
 * on pause and on destroy.
 */
package com.tencent.qcloud.tuicore.component.activities

import android.content.res.Resources
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.tencent.qcloud.tuicore.R
import com.tencent.qcloud.tuicore.component.TopBarLayout
import com.tencent.qcloud.tuicore.util.ActivityUtils
import com.tencent.qcloud.tuicore.util.SPUtils
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.UiUtil
import me.jessyan.autosize.AutoSizeConfig
import kotlin.math.abs

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Reused by the layout listener for every getWindowVisibleDisplayFrame call.
     */
    private val rect = Rect()

    /**
     * Bottom of the visible frame on the first layout pass, taken as the keyboard-closed baseline;
     * 0 means it is not recorded yet.
     */
    private var rootBottom = 0

    /**
     * 监听键盘是否打开
     */
    private var onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Last keyboard height handled, so onKeyBoardChange fires only when the height actually
     * changes.
     */
    private var beforeKeyBoardHeight = 0

    /**
     * Set only in onCreate, and only when the content layout id is non-zero; the JvmName keeps
     * this getter from clashing with getRoot on the JVM.
     */
    var root: View? = null
        @JvmName("rootView") get
        private set

    fun getRoot(): View? = root

    //特别说明:当使用此基类时,需要调用此方法给contentContair添加内容,不能使用setContentView设置
    //绑定子类布局 含有progressContair 和topBar 和contentContair
    abstract fun getContentLayoutId(): Int

    /**
     * Scoped to this activity, so repeated calls with the same class return the same instance for
     * the activity's lifetime.
     */
    fun <Y : ViewModel> createViewModel(clazz: Class<Y>): Y {
        return ViewModelProvider(this)[clazz]
    }

    /**
     * Sets scaledDensity to screen width over design width times the stored font scale, e.g. 1080
     * px / 375 dp = 2.88, times 1.2 gives 3.456. The shared display metrics are changed on each
     * call.
     */
    override fun getResources(): Resources {
        val resources: Resources = super.getResources()
        val autoSizeConfig = AutoSizeConfig.getInstance()
        val scale = SPUtils.getInstance().getFloat("fontScale", 1f)
        val desity: Float = autoSizeConfig.getScreenWidth() * 1.0f / autoSizeConfig.getDesignWidthInDp()
        resources.getDisplayMetrics().scaledDensity = desity * scale
        return resources
    }


    open fun showProgress() {
        findViewById<FrameLayout>(R.id.progressContair).visibility = View.VISIBLE
    }

    open fun hideProgress() {
        // INVISIBLE keeps the overlay's space in the layout while hiding it.
        findViewById<FrameLayout>(R.id.progressContair).visibility = View.INVISIBLE
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityUtils.addActivity(this)
        UiUtil.hideSystemStatus(this)
        val contentLayoutId = getContentLayoutId()
        // A zero id skips the base layout, the top bar setup and the keyboard listener; the
        // activity is still registered and the status bar still hidden.
        if (contentLayoutId == 0) {
            return
        }
        // Inflated without a parent; setContentView attaches it below.
        root = layoutInflater.inflate(R.layout.activity_base, null)
        val contentContair: ViewGroup? = root?.findViewById(R.id.contentContair)
        // attachToRoot true places the subclass views inside contentContair.
        layoutInflater.inflate(contentLayoutId, contentContair, true)
        //设置父布局
        setContentView(root)
        // isNormalLeft is always true here, so the default back button is always configured.
        if (isNormalLeft) {
            findViewById<TopBarLayout>(R.id.topBar).configLeftNormalBack()
        }

        // Must follow setContentView, because the listener looks up vKeyBoard.
        if (isResizeOnKeyboardChange()) {
            configKeyBoardChange()
        }
    }

    /**
     * 底部是否被挤上去
     * @return
     */
    open fun isResizeOnKeyboardChange(): Boolean = false

    val topBar: TopBarLayout
        /**
         * Looked up on each access; the JvmName avoids a clash with getTopBar.
         */
        @JvmName("topBarView") get() = findViewById(R.id.topBar)

    fun getTopBar(): TopBarLayout = topBar

    val rootContair: View?
        get() = findViewById<RelativeLayout>(R.id.rootContair)

    //默认设置返回按钮
    val isNormalLeft: Boolean
        get() = true

    /**
     * Unregisters from the same vKeyBoard view the listener was added to; exceptions are printed
     * and not rethrown.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            hideKeyBoard()
            if (onGlobalLayoutListener != null) {
                findViewById<View>(R.id.vKeyBoard).viewTreeObserver
                    .removeOnGlobalLayoutListener(onGlobalLayoutListener)
            }
            ActivityUtils.removeActivity(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        hideKeyBoard()
    }

    /**
     * Called by the keyboard listener with true when the height passes one fifth of the screen and
     * false otherwise.
     */
    open fun onKeyBoardChange(isShow: Boolean) {}

    /**
     * 修改内容区域的顶部外边距
     * @param value
     */
    fun resetRootContairTopMargin(value: Float = 88f) {
        // The default of 88 is in dp and converted to px; the cast needs rootContair's params to
        // be MarginLayoutParams.
        val params = rootContair?.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = ScreenUtil.dip2px(value)
        rootContair?.setLayoutParams(params)
    }

    /**
     * 修改topbar 高度
     * @param value
     */
    open fun setTopBarHeight(value: Float) {
        val layoutParams = findViewById<TopBarLayout>(R.id.topBar).layoutParams
        layoutParams.height = ScreenUtil.dip2px(value)
        findViewById<TopBarLayout>(R.id.topBar).layoutParams = layoutParams
    }

    /**
     * 显示键盘
     *
     * @param v
     */
    fun showKeyBoard(v: View) {
        val imm = (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
        // Works only if v can take input focus.
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED)
    }

    /**
     * 隐藏键盘
     *
     * @param v
     */
    fun hideKeyBoard(v: View) {
        val imm = (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
        // Uses the given view's window token, so it does not depend on current focus.
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }

    /**
     * 隐藏软键盘
     */
    fun hideKeyBoard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Does nothing unless the focused view is an EditText.
        if (currentFocus != null && currentFocus is EditText) {
            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
    }


    private fun configKeyBoardChange() {
        onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val decorView = window.decorView
            decorView.getWindowVisibleDisplayFrame(rect)
            // Example: the first pass records 2340; the keyboard opens and bottom drops to 1500,
            // giving a height of 840.
            if (rootBottom == 0) rootBottom = rect.bottom
            val keyboardHeight = abs(rootBottom - rect.bottom)
            if (beforeKeyBoardHeight == keyboardHeight) return@OnGlobalLayoutListener
            beforeKeyBoardHeight = keyboardHeight
            //编辑看到的可视化大小参数
            val layoutParams = findViewById<View>(R.id.vKeyBoard).layoutParams

            // With a 2340 px screen the threshold is 468, so 840 counts as open; smaller changes
            // count as closed and set the height to 0.
            if (keyboardHeight > ScreenUtil.getScreenHeight(this@BaseActivity) / 5) {
                // 说明是软键盘打开的情况
                layoutParams.height = keyboardHeight
                onKeyBoardChange(true)
            } else {
                // 软键盘隐藏的情况
                layoutParams.height = ScreenUtil.dip2px(0f)
                onKeyBoardChange(false)
            }
            //重新布局
            findViewById<View>(R.id.vKeyBoard).layoutParams = layoutParams
        }
        findViewById<View>(R.id.vKeyBoard).viewTreeObserver
            .addOnGlobalLayoutListener(onGlobalLayoutListener)
    }
}

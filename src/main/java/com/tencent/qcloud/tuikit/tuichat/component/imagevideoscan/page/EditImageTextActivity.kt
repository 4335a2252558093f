/*
 * A dialog-like activity for editing a text and its colour. The window dims what lies behind it,
 * an EditText holds the text, and a horizontal colour list tints it. A placeholder view below is
 * resized to the soft keyboard's height. Callers pass an initial text and colour under KEY_TEXT
 * and KEY_COLOR. Finish returns both under the same keys with RESULT_OK, and the keyboard listener
 * added in onCreate is removed in onDestroy.
 */
package com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.page

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.page.adapter.ColorOvalAdapter
import kotlin.math.abs

class EditImageTextActivity : Activity() {
    /**
     * The last keyboard height applied, used to skip layout passes where nothing changed.
     */
    private var beforeKeyBoardHeight = 0
    /**
     * Bottom of the visible frame on the first layout pass, taken as the no-keyboard baseline; 0
     * means it is not yet recorded.
     */
    private var rootBottom = 0

    private var onGlobalLayoutListener: OnGlobalLayoutListener? = null
    /**
     * Reused on every layout pass to receive the visible display frame.
     */
    private val rect =
        Rect()

    /**
     * The list order fixes the indices that selectPosition refers to.
     */
    private val colorAdapter by lazy {
        ColorOvalAdapter(
            listOf(
                Color.RED, Color.GRAY, Color.GREEN, Color.YELLOW, Color.BLACK, Color.BLUE
            )
        )
    }

    private fun configKeyBoardChange() {
        onGlobalLayoutListener = OnGlobalLayoutListener {
            val decorView = window.decorView
            decorView.getWindowVisibleDisplayFrame(rect)
            if (rootBottom == 0) {
                rootBottom = rect.bottom
            } else {
                val currentBottom = rect.bottom
                // Example: a baseline bottom of 2000 and a current bottom of 1200 give 800. On a
                // 2000px-high screen that exceeds 2000 / 5 = 400, so it counts as the keyboard
                // showing and the placeholder becomes 800px high.
                val keyBoardHeight = abs(rootBottom - currentBottom)
                if (beforeKeyBoardHeight == keyBoardHeight) {
                    return@OnGlobalLayoutListener
                }

                beforeKeyBoardHeight = keyBoardHeight
                val bottomPlaceHolderLayoutParams =
                    findViewById<View>(R.id.vKeyBoard).layoutParams

                if (keyBoardHeight > ScreenUtil.getScreenHeight(this) / 5) {
                    bottomPlaceHolderLayoutParams.height = keyBoardHeight
                    onKeyBoardChange(true)
                } else {
                    bottomPlaceHolderLayoutParams.height = ScreenUtil.dip2px(0F)
                    onKeyBoardChange(false)
                }
                // Reassigning layoutParams makes the view request a new layout with the new
                // height.
                findViewById<View>(R.id.vKeyBoard).layoutParams = bottomPlaceHolderLayoutParams
            }
        }
        findViewById<View>(R.id.vKeyBoard).viewTreeObserver
            .addOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    /**
     * An empty hook, called after each keyboard show or hide decision.
     */
    fun onKeyBoardChange(isKeyBoardShow: Boolean) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val window = window
        val layoutParams = window.attributes

        // The dim amount and FLAG_DIM_BEHIND are applied to the window before super.onCreate and
        // setContentView.
        layoutParams.dimAmount = 0.55f
        window.attributes = layoutParams
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND) //背景灰
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_edit_text)
        val preText = intent.getStringExtra(KEY_TEXT)
        val preColor = intent.getIntExtra(KEY_COLOR, Color.BLACK)
        configKeyBoardChange()

        findViewById<RecyclerView>(R.id.rvColor).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // If the incoming colour is not in the list, the adapter keeps its own selection and the
        // text colour is not set.
        colorAdapter.colors.indexOf(preColor).let { index ->
            if (index != -1) {
                colorAdapter.selectPosition = index
                findViewById<EditText>(R.id.editContent).setTextColor(preColor)
            }
        }
        findViewById<RecyclerView>(R.id.rvColor).adapter = colorAdapter

        colorAdapter.setOnItemClickListener { _, color ->
            findViewById<EditText>(R.id.editContent).setTextColor(color)
        }
        if (preText != null) {
            findViewById<EditText>(R.id.editContent).setText(preText)
        }

        // Cancel sets no result, so the caller receives RESULT_CANCELED.
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvFinish).setOnClickListener {
            // The returned colour is read from the adapter's selectPosition, not from the
            // EditText's current text colour.
            val color = colorAdapter.colors[colorAdapter.selectPosition]
            val text = findViewById<EditText>(R.id.editContent).text.toString()
            val intent = Intent().apply {
                putExtra(KEY_TEXT, text)
                putExtra(KEY_COLOR, color)
            }
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Any exception during removal is printed and swallowed, so destruction carries on.
        try {
            onGlobalLayoutListener?.let {

                findViewById<View>(R.id.vKeyBoard).viewTreeObserver
                    .removeOnGlobalLayoutListener(
                        it
                    )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        const val KEY_TEXT = "mText"
        const val KEY_COLOR = "mColor"
        const val REQUEST_CODE: Int = 777
    }
}

/*
 * Shows the release targets for voice recording: handleMove turns screen coordinates into a left,
 * right or record action, and each change during a move updates the highlights and notifies
 * onActionChangeListener. Callers then put recognised text in with setText and switch to send mode
 * with updateTextUi. reset restores record mode, and the clickable controls only forward to the
 * listener.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.input

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuichat.R

class RecordAudioView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    private var curAction: Action = Action.ACTION_RECORD

    val screenWidth by lazy { ScreenUtil.getScreenWidth(context) }

    val screenHeight by lazy { ScreenUtil.getScreenHeight(context) }

    private var ivLeft: ImageView? = null
    private var ivRight: TextView? = null
    private var tvSendOrigSound: TextView? = null
    private var editText: EditText? = null
    private var groupRecord: Group? = null
    private var groupSend: Group? = null

    /**
     * Controls the right button: it sends text only after updateTextUi has run, and stops again
     * after reset.
     */
    private var isSendText = false
    /**
     * Holds the last value passed to setText; text the user later types into editText is not
     * copied here, and the send click reads editText instead.
     */
    private var curText = ""

    //放大倍数
    private val zoomMax = 1.5f

    var onActionChangeListener: OnActionChangeListener? = null

    init {
        initDisplay()
    }

    private fun initDisplay() {
        inflate(context, R.layout.layout_record_audio, this)
        ivLeft = findViewById(R.id.ivLeft)
        ivRight = findViewById(R.id.ivRight)
        tvSendOrigSound = findViewById(R.id.tvSendOrigSound)
        editText = findViewById(R.id.editText)
        groupRecord = findViewById(R.id.groupRecord)
        groupSend = findViewById(R.id.groupSend)

        ivRight?.setOnClickListener {
            if (isSendText){
                onActionChangeListener?.onSendTextClick(editText?.text?.toString() ?: "")
            }
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            onActionChangeListener?.onCancelClick()
        }
        this.tvSendOrigSound?.setOnClickListener{
            onActionChangeListener?.onsendAudioClick()
        }


    }

    private fun zoomIn(view: ImageView?) {
        //点在控件上：恢复到正常大小
        view?.run {
            scaleX = 1f
            scaleY = 1f
        }
    }

    private fun zoomOut(view: ImageView?) {
        //点在控件上：放大
        view?.run {
            scaleX = zoomMax
            scaleY = zoomMax
        }
    }

    /**
     * 获取当前点击的位置
     */
    fun getAction(): Action {
        return curAction
    }

    /**
     * 根据触摸位置更新当前动作
     * @param eventType MotionEvent 的动作类型
     * x,y是触摸点在屏幕上的坐标
     */
    fun handleMove(x: Float, y: Float, eventType: Int) {
        // Screen y grows downward, so this is the distance above the bottom of the screen; for
        // example, a height of 2340 and a y of 1800 give 540.
        val yOffset = screenHeight - y //距离底部的高度
        // Only touches higher than the ScreenUtil.dip2px(154f) threshold pick a side; lower
        // touches fall back to recording.
        if (yOffset > ScreenUtil.dip2px(154f)) {
            // On a screen 1080 wide, an x of 700 is past the midpoint of 540, so the right side
            // wins; an x exactly at the midpoint counts as left.
            if (x > (screenWidth / 2)) {
                // A move returns early when the side has not changed, so the highlights and
                // onChange run once per transition; any other event type only stores the state,
                // without touching the UI or the listener.
                if (eventType == MotionEvent.ACTION_MOVE) {
                    if (curAction == Action.ACTION_RIGHT) return
                    curAction = Action.ACTION_RIGHT
                    ivLeft?.isSelected = false
                    ivRight?.isSelected = true
                    // The text box reappears on the right side only when setText has already
                    // supplied some content.
                    editText?.visibilty(!curText.isNullOrEmpty())
                    onActionChangeListener?.onChange(Action.ACTION_RIGHT)
                } else curAction = Action.ACTION_RIGHT
                //点在右边
            } else {
                if (eventType == MotionEvent.ACTION_MOVE) {
                    if (curAction == Action.ACTION_LEFT) return
                    curAction = Action.ACTION_LEFT
                    ivLeft?.isSelected = true
                    ivRight?.isSelected = false
                    editText?.visibilty(false)
                    onActionChangeListener?.onChange(Action.ACTION_LEFT)
                } else curAction = Action.ACTION_LEFT
                //点在左边
            }
        } else {
            //当前没有要做的动作
            ivLeft?.isSelected = false
            ivRight?.isSelected = false
            if (eventType == MotionEvent.ACTION_MOVE) {
                if (curAction == Action.ACTION_RECORD) return
                curAction = Action.ACTION_RECORD
                editText?.visibilty(false)
                onActionChangeListener?.onChange(Action.ACTION_RECORD)
            } else curAction = Action.ACTION_RECORD
        }
    }


    /**
     * 恢复默认状态
     */
    fun reset() {
        // Back in record mode the box is read-only and empty, and with isSendText false the right
        // button no longer sends.
        editText?.isEnabled = false
        setText("")
        isSendText = false
        groupRecord?.visibility = View.VISIBLE
        groupSend?.visibility = View.INVISIBLE
        ivRight?.setBackgroundResource(R.drawable.selector_record_menu)
        ivRight?.text = "文"
    }

    fun setText(text: String) {
        curText = text
        editText?.setText(text)
        editText?.visibilty(curAction == Action.ACTION_RIGHT)
    }

    fun updateTextUi() {
        isSendText = true
        ivRight?.text = ""
        ivRight?.setBackgroundResource(R.drawable.gougou_send_bg)
        groupRecord?.visibility = View.INVISIBLE
        groupSend?.visibility = View.VISIBLE
        editText?.isEnabled = true
        // When curText is empty, the box shows a recognition-failure hint.
        editText?.hint = if (curText.isNullOrEmpty()) "识别失败" else ""
        try {
            val length = editText?.text?.toString()?.length ?: 0
            // Puts the cursor after the last character, so editing continues at the end.
            editText?.setSelection(length) //将光标追踪到内容的最后
        } catch (e: Exception) {
        }
    }


    enum class Action { ACTION_LEFT, ACTION_RIGHT, ACTION_RECORD }//三种状态，取消，转换文字，继续录制


    /**
     * onChange fires only from move transitions in handleMove; the other three methods are called
     * from the clicks wired up in initDisplay.
     */
    interface OnActionChangeListener {
        fun onCancelClick()
        fun onsendAudioClick()
        fun onSendTextClick(text: String)
        fun onChange(action: Action)
    }
}

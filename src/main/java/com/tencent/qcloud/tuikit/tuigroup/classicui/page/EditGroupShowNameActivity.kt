/*
 * Lets the user edit one group text value and hands the new text back to the caller as an activity
 * result. onCreate reads the group id, the starting value and the edit type from the intent. It
 * wires the top bar's right button as the submit action and lets initDisplay choose the title,
 * description and prefill for that type. The same type is echoed back in the result, so the caller
 * can tell which value returned.
 */
package com.tencent.qcloud.tuikit.tuigroup.classicui.page

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.util.GroupHeadUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuigroup.R

class EditGroupShowNameActivity : BaseActivity() {

    companion object {
        const val REQUEST_EDIT_CODE = 9111
    }

    // 1 = group name, 4 = group remark, 17 = own nickname in the group
    private var type = 17

    override fun getContentLayoutId(): Int {
        return R.layout.activity_edit_group_show_name
    }


    /**
     * Converts dp to pixels using the density from the root layout's resources, truncating toward
     * zero: 10 dp at density 2.75 gives 27.5, returned as 27. It looks up R.id.rootView, so it
     * works only after the content view has been set.
     */
    fun dpToPx(dp: Int): Int {
        val displayMetrics = findViewById<ConstraintLayout>(R.id.rootView).context.resources.displayMetrics
        return (dp * displayMetrics.density).toInt()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val groupId = intent.getStringExtra("groupId")
        val defalutValue = intent.getStringExtra("groupEditDefalutValue") ?: ""
        // Replaces the field's starting value of 17 with the intent value. A missing extra yields
        // 0, which matches no branch in initDisplay, so the layout's own title and description
        // stay.
        type = intent.getIntExtra("groupEditType", 0)
        topBar
            .setTitle("修改备注")
            .configRightText("完成")
            .setRightOnclickListener { v ->
                val str = findViewById<EditText>(R.id.editContent).text.toString()
                // Only an empty string is rejected; whitespace-only text passes this check and is
                // returned unchanged. On rejection the activity stays open.
                if (str.isNullOrEmpty()) {
                    ToastUtil.toastShortMessage("备注不能为空")
                } else {
                    val currentName = findViewById<EditText>(R.id.editContent).text.toString()
                    val i = Intent()
                    i.putExtra("groupEditType", type)
                    i.putExtra("groupEditValue", currentName)
                    // The caller receives the edit type under groupEditType alongside the text
                    // under groupEditValue.
                    setResult(RESULT_OK, i)
                    finish()
                }
            }

        // Avatar loading is skipped for a missing or empty group id, leaving the image view as
        // laid out.
        if (!groupId.isNullOrEmpty()) {
            GroupHeadUtil.loadGroupHead(groupId, findViewById<ShadeImageView>(R.id.ivGroupHead))
        }
        initDisplay(defalutValue)


        findViewById<ImageView>(R.id.ivClear).setOnClickListener {
            findViewById<EditText>(R.id.editContent).setText("")
        }
        // 隐藏右上完成按钮
        findViewById<TextView>(R.id.tvFinish).visibility = View.GONE

        val rootView = findViewById<ConstraintLayout>(R.id.rootView)
        val tvFinish = findViewById<TextView>(R.id.tvFinish)

    }

    /**
     * setSelection with the text length puts the cursor after the prefilled text. For types 1 and
     * 4 an empty default leaves the field untouched, while type 17 always writes the value, even
     * an empty one.
     */
    private fun initDisplay(defalutValue: String) {
        when (type) {
            1 -> {
                findViewById<TextView>(R.id.tvTitle).setText("修改群聊名称")
                findViewById<TextView>(R.id.tvDesc).setText("修改群聊名称后，将在群内通知其他成员")
                if (defalutValue.isEmpty().not()) {
                    findViewById<EditText>(R.id.editContent).setText(defalutValue)
                    findViewById<EditText>(R.id.editContent).setSelection(defalutValue.length)
                }

            }
            17 -> {
                findViewById<TextView>(R.id.tvTitle).setText("我在本群的昵称")
                findViewById<TextView>(R.id.tvDesc).setText("昵称修改后,只会在此群内显示，群内成员都可以看见")
                findViewById<EditText>(R.id.editContent).setText(defalutValue)
                findViewById<EditText>(R.id.editContent).setSelection(defalutValue.length)
            }
            4 -> {
                findViewById<TextView>(R.id.tvTitle).setText("备注")
                findViewById<TextView>(R.id.tvDesc).setText("群聊备注仅自己可见")
                // Only the remark type sets a hint, so an empty remark field shows this
                // placeholder.
                findViewById<EditText>(R.id.editContent).setHint("备注")
                if (defalutValue.isEmpty().not()) {
                    findViewById<EditText>(R.id.editContent).setText(defalutValue)
                    findViewById<EditText>(R.id.editContent).setSelection(defalutValue.length)
                }
            }
        }
    }
}

/*
 * Displays a group's notice in a text field and saves the edited text when the top-bar right
 * action is pressed. The GroupInfo arrives serialized in the intent. canEdit uses it to decide
 * whether the field is enabled and whether the "finish" action text appears. A successful save
 * closes the screen, while a failure shows a toast and keeps it open.
 */
package com.tencent.qcloud.tuikit.tuigroup.classicui.page

import android.os.Bundle
import android.widget.EditText
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuigroup.R
import com.tencent.qcloud.tuikit.tuigroup.bean.GroupInfo
import com.tencent.qcloud.tuikit.tuigroup.model.GroupInfoProvider

class NewGroupNoticeActivity : BaseActivity() {
    private val groupInfoProvider by lazy { GroupInfoProvider() }
    private var groupInfo: GroupInfo? = null

    override fun getContentLayoutId(): Int = R.layout.activity_new_group_notice

    override fun isResizeOnKeyboardChange(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle(getString(R.string.group_notice))
        groupInfo = intent.getSerializableExtra("groupInfo") as GroupInfo
        // A null notice shows as an empty field.
        findViewById<EditText>(R.id.editContent).setText(groupInfo?.notice ?: "")
        if (canEdit()) {
            findViewById<EditText>(R.id.editContent).isEnabled = true
            topBar.configRightText(getString(com.tencent.qcloud.tuicore.R.string.finish))
        } else {
            findViewById<EditText>(R.id.editContent).isEnabled = false
        }
        // The handler is registered whether or not canEdit is true. Without manage rights, the
        // field is disabled, so the text sent is unchanged.
        topBar.setRightOnclickListener { view ->
            val notice = findViewById<EditText>(R.id.editContent).text.toString()
            // Sends the whole field text as the new notice. The group ID is null if groupInfo has
            // no id.
            groupInfoProvider.modifyGroupNotification(groupInfo?.id, notice, object : IUIKitCallback<Any>() {
                override fun onSuccess(data: Any?) {
                    super.onSuccess(data)
                    ToastUtil.toastShortMessage(getString(com.tencent.qcloud.tuicore.R.string.setting_success))
                    finish()
                }

                override fun onError(module: String?, errCode: Int, errMsg: String?) {
                    super.onError(module, errCode, errMsg)
                    ToastUtil.toastShortMessage(getString(com.tencent.qcloud.tuicore.R.string.setting_fail))
                }
            })
        }
    }

    /**
     * Returns false when groupInfo is null, leaving the field read-only.
     */
    private fun canEdit(): Boolean = groupInfo?.isCanManagerGroup ?: false
}

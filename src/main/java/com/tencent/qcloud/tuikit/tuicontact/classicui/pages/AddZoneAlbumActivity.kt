/*
 * Screen for creating an album category. The top bar's save action sends the typed name to
 * ZoneViewModel.createZoneAlbum. An empty name instead shows the input's hint as a toast, and no
 * request is made. When createZoneAlbumLV emits true, the screen toasts, returns RESULT_OK to its
 * caller and finishes. A false or null value leaves it open with no message.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages

import android.os.Bundle
import android.widget.EditText
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuicontact.R
import com.tencent.qcloud.tuikit.tuicontact.classicui.widget.ZoneViewModel

class AddZoneAlbumActivity:BaseActivity() {
    private val viewModel by lazy {
        createViewModel(ZoneViewModel::class.java)
    }

    override fun getContentLayoutId(): Int = R.layout.activity_add_zone_album

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("创建相册分类").configRightText(getString(R.string.save))
            .setRightOnclickListener {
                val content = findViewById<EditText>(R.id.editContent).text.toString()
                if (content.isEmpty()) {
                    ToastUtil.toastShortMessage(findViewById<EditText>(R.id.editContent).hint.toString())
                } else {
                    viewModel.createZoneAlbum(content)
                }
            }
        // RESULT_OK tells a caller that started this screen for a result that a new album now
        // exists.
        viewModel.createZoneAlbumLV.observe(this) {
            if (it == true) {
                ToastUtil.toastShortMessage("创建成功")
                setResult(RESULT_OK)
                finish()
            }
        }
    }
}

/*
 * Lets the user enter a name and an optional description and submits them through
 * ZoneViewModel.addZonePhoto under the album id passed in the intent. The save button checks the
 * input. The LiveData observer on addZonePhotoLV closes the screen with RESULT_OK once the call
 * reports true.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages

import android.os.Bundle
import android.widget.EditText
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuicontact.R
import com.tencent.qcloud.tuikit.tuicontact.classicui.widget.ZoneViewModel

class AddZonePhotoActivity : BaseActivity() {

    private val viewModel by lazy {
        createViewModel(ZoneViewModel::class.java)
    }

    /**
     * -1 means no "zoneAlbumId" extra was supplied; while it stays -1, tapping save does nothing.
     */
    private var categoryId = -1L

    override fun getContentLayoutId(): Int {
        return R.layout.activity_add_zone_photo
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        topBar.setTitle("创建相册").configRightText(getString(R.string.save)).setRightOnclickListener {
            val name = findViewById<EditText>(R.id.editName).text.toString()
            val desc = findViewById<EditText>(R.id.editContent).text?.toString()

            // An empty name shows the field's hint as the toast and aborts. The description may be
            // empty or null and is passed on as is.
            if (name.isEmpty()) {
                ToastUtil.toastShortMessage(findViewById<EditText>(R.id.editName).hint.toString())
                return@setRightOnclickListener
            }
            // categoryId is assigned below, after this listener is registered, but it is only read
            // when save is tapped, so it holds the intent value by then.
            if (categoryId != -1L) viewModel.addZonePhoto(categoryId, desc, name)
        }

        // 相册详情
        categoryId = intent.getLongExtra("zoneAlbumId", categoryId)

        viewModel.addZonePhotoLV.observe(this) {
            // Only a true value closes the screen; false leaves the form open for another try.
            if (it) {
                ToastUtil.toastShortMessage("创建成功")
                setResult(RESULT_OK)
                finish()
            }
        }
    }
}

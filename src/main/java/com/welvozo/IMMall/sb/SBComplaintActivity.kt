/*
 * Collects an appeal text and pictures, then submits them with the bobData and isSender extras the
 * caller passed in. The submit button checks the text, then the pictures, before showing progress
 * and calling sbComplaint. The sbComplaintLV observer hides progress on every result but finishes
 * only on true, so a false result leaves the form filled for another try.
 */
package com.welvozo.IMMall.sb

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.addpicture.AddPictureAdapter
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.net.user.UserViewModel
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class SBComplaintActivity : BaseActivity() {

    override fun getContentLayoutId() = R.layout.activity_sb_complaint

    override fun isResizeOnKeyboardChange() = true

    private val spanCount = 4

    private var addPictureAdapter = AddPictureAdapter(this, null,
        R.layout.item_add_picture_gray,
        9,true)

    private val userViewModel by lazy {
        createViewModel(UserViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing extras become an empty string and false, so the form still submits without them.
        val mBobData = intent.getStringExtra("bobData")?: ""
        val isSender = intent.getBooleanExtra("isSender", false)

        topBar.setTitle("申诉")

        findViewById<RecyclerView>(ViewIds.rvPicList).layoutManager = GridLayoutManager(this, spanCount)
        findViewById<RecyclerView>(ViewIds.rvPicList).adapter = addPictureAdapter

        userViewModel.sbComplaintLV.observe(this) {
            // Progress is hidden for either outcome, pairing with showProgress in the submit
            // handler.
            hideProgress()
            if (it) {
                ToastUtil.toastShortMessage("操作成功")
                finish()
            }
        }

        findViewById<TextView>(ViewIds.tvSubmit).setOnClickListener {
            val content = findViewById<EditText>(ViewIds.editContent).text.toString()
            if (content.isEmpty()) {
                ToastUtil.toastShortMessage("请输入申诉说明")
                return@setOnClickListener
            }
            // Emptiness is checked on datas, but the request sends dataPaths.
            val picList = addPictureAdapter.datas
            if (picList.isNullOrEmpty()) {
                ToastUtil.toastShortMessage("请选择图片")
                return@setOnClickListener
            }
            showProgress()
            userViewModel.sbComplaint(content,addPictureAdapter.dataPaths, mBobData, isSender)
        }


    }
}

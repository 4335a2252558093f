/*
 * Collects a name, an introduction and an open/closed flag to create a business group, then
 * finishes with RESULT_OK on success. On start it requests render data and keeps it, because the
 * confirmation dialog shows its price. Submitting validates both text fields and asks for
 * confirmation. Only then does it call createBuinessGroup, and the answer arrives on createLV.
 * Each request shows a progress indicator that the matching observer hides.
 */
package com.welvozo.IMMall.buinessgroup

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.tencent.qcloud.tuicore.component.TagLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.CreateGroupRender
import com.welvozo.lanma.R

class CreateGroupActivity : BaseActivity() {

    private val viewModel by lazy {
        createViewModel(BuinessGroupViewModel::class.java)
    }
    override fun getContentLayoutId(): Int = R.layout.activity_create_buiness_group

    private fun showSuccessHint(){
        TUIKitDialog(this).builder()
            .setCancelable(true)
            .setCancelOutside(true)
            .setTitle(getString(R.string.notify))
            .setDialogWidth(0.75f)
            .setContent("创建成功，前往设置商圈权限")
            .setPositiveButton("去设置"){

            }
            .setNegativeButton("暂不设置",null)
            .show()
    }

    /**
     * This is null until createGroupRenderLV delivers a value. Until then the confirmation shows
     * an empty price.
     */
    private var curCreateRender :CreateGroupRender?=null
    private fun showSureHint(title:String,desc:String,isOpen :Boolean){
        TUIKitDialog(this).builder()
            .setCancelable(true)
            .setCancelOutside(true)
            .setTitle(getString(R.string.notify))
            .setDialogWidth(0.75f)
            .setContent("确认花费${curCreateRender?.price ?:""}个合亿币创建此商圈？")
            .setPositiveButton(getString(R.string.sure)){
                // This progress indicator is hidden by the createLV observer, whether creation
                // succeeds or fails.
                showProgress()
                viewModel.createBuinessGroup(title,desc,isOpen)
            }
            .setNegativeButton(getString(R.string.cancel),null)
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("创建商圈").setBackgroundColor(Color.TRANSPARENT)
        viewModel.createLV.observe(this){
            hideProgress()
            // Only the first value of the pair is checked. On failure the form stays open so the
            // user can retry.
            if (it.first){
                setResult(Activity.RESULT_OK)
                ToastUtil.toastShortMessage("创建成功")
                finish()
            }
        }

        // The checks run in order: name first, then introduction. Only the first missing field is
        // reported.
        findViewById<TextView>(ViewIds.tvSure).setOnClickListener {
            val content = findViewById<EditText>(ViewIds.editTitle).text.toString()
            val desc = findViewById<EditText>(ViewIds.editDesc).text.toString()
            val isOpen = findViewById<TagLayout>(ViewIds.tagOpen).isCheck

            // Only an empty string is rejected, so input made only of spaces passes.
            if (content.isEmpty()){
                ToastUtil.toastShortMessage("请输入名称")
                return@setOnClickListener
            }
            if (desc.isEmpty()){
                ToastUtil.toastShortMessage("请输入介绍")
                return@setOnClickListener
            }

            showSureHint(content,desc,isOpen)

        }

        findViewById<EditText>(ViewIds.editDesc).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                // The counter shows the current introduction length against 400, for example
                // "120/400".
                findViewById<TextView>(ViewIds.tvNum).text = "${editable?.length}/400"
            }
        })

        // The progress hidden here is the one shown before createGroupRender. The second value of
        // the pair is the render data.
        viewModel.createGroupRenderLV.observe(this){
            hideProgress()
            curCreateRender = it.second
        }

        // The observers are registered above before this request, so its reply cannot be missed.
        showProgress()
        viewModel.createGroupRender()
    }
}

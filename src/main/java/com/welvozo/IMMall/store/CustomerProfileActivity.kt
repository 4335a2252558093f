/*
 * Edits one customer passed in by CustomerListActivity under the "bobData" extra: it can set a
 * remark, toggle the blacklist tag or delete the customer. Each change goes through a view model
 * and is answered by a LiveData observer registered in onCreate. Each observer hides the progress
 * indicator and, on success, sets RESULT_OK so the list screen reloads. Every action is skipped
 * when no customer was passed.
 */
package com.welvozo.IMMall.store

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.tencent.qcloud.tuicore.component.TagLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.net.user.UserViewModel
import com.welvozo.IMMall.ModifyTextActivity
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.ShopCustomer
import com.welvozo.lanma.R

class CustomerProfileActivity : BaseActivity() {

    private val viewModel by lazy {
        createViewModel(StoreViewModel::class.java)
    }

    private val userViewModel by lazy {
        createViewModel(UserViewModel::class.java)
    }

    private var customer: ShopCustomer? = null

    override fun getContentLayoutId(): Int {
        return R.layout.activity_customer_profile
    }

    /**
     * Deletes by cid through UserViewModel. The betachDeleteCustomerLV observer closes the screen
     * on success.
     */
    private fun delete() {
        if (customer != null){
            showProgress()
            userViewModel.deleteCustomer(mutableListOf(customer!!.cid))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 110){
            // 110 is the request code of the remark editor. A missing or empty "value" sends
            // nothing.
            val remark = data?.getStringExtra("value")?:""
            if (!remark.isNullOrEmpty()) {
                if (customer != null) {
                    showProgress()
                    viewModel.modifyShopCustomerRemark(customer!!.id,remark,customer!!.customerId.toString())
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        customer = intent.getSerializableExtra("bobData") as ShopCustomer?

        topBar.setTitle("编辑资料")
        viewModel.modifyShopBlackListLV.observe(this){
            val checked = it.first
            hideProgress()
            if (checked){
                setResult(Activity.RESULT_OK)
                // On success the local flag is flipped to match the server, so the next toggle
                // starts from the new state. Any value other than 0 becomes 0.
                customer?.isBlack = if (customer!!.isBlack==0) 1 else 0
            }else{
                // On failure the tag is reset from the unchanged isBlack. For example, if isBlack
                // is 0 and a check fails, the tag returns to unchecked.
                findViewById<TagLayout>(ViewIds.tagAddBlackList).setCheck(customer?.isBlack == 1)
            }
        }
        viewModel.modifyShopCustomerRemarkLV.observe(this) {
            hideProgress()
            if (it) {
                setResult(Activity.RESULT_OK)
                ToastUtil.toastShortMessage("设置成功")
            }
        }
        userViewModel.betachDeleteCustomerLV.observe(this) {
            hideProgress()
            if (it){
                setResult(Activity.RESULT_OK)
               finish()
            }
        }
        findViewById<TagLayout>(ViewIds.tagRemark).setOnClickListener {
            startActivityForResult(Intent(this,ModifyTextActivity::class.java).apply {
                putExtra("title","添加备注")
                putExtra("name","给好友设置的备注")
                putExtra("hint","请输入")
                // Opened with request code 110 and a 10-character limit. The result is handled in
                // onActivityResult.
                putExtra("maxLength",10)
            },110)
        }
        findViewById<TextView>(ViewIds.tvDelete).setOnClickListener {
            TUIKitDialog(this)
                .builder()
                .setCancelable(true)
                .setCancelOutside(true)
                .setContent("确认删除该顾客？")
                .setTitle(getString(R.string.notify))
                .setContentGravity(Gravity.CENTER)
                .setDialogWidth(0.75f)
                .setPositiveButton(getString(R.string.sure)) {
                    // Deletion runs only after the dialog's positive button is tapped.
                    delete()
                }
                .setNegativeButton(getString(R.string.cancel), null)
                .show()
        }

        val tagAddBlackList = findViewById<TagLayout>(ViewIds.tagAddBlackList)
        tagAddBlackList.setCheck(customer?.isBlack == 1)
        tagAddBlackList.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                if (customer != null) {
                    showProgress()
                    viewModel.modifyShopBlackList(customer!!)
                }
            }
        }
    }
}

/*
 * Lets the user pick a new owner for the group passed in and asks GroupViewModel to transfer
 * ownership to that member. Members come from GroupInfoProvider in one load, and the search box
 * filters ChooseGroupOwnerAdapter. A row tap opens a confirm dialog, and only the positive button
 * starts the transfer. The outcome arrives through tranferGroupLV, whose observer is registered in
 * onCreate before any transfer can be started; it either toasts the error or returns CODE_TRANSFER
 * and closes.
 */
package com.tencent.qcloud.tuikit.tuigroup.classicui.page

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuigroup.R
import com.tencent.qcloud.tuikit.tuigroup.bean.GroupInfo
import com.tencent.qcloud.tuikit.tuigroup.classicui.widget.ChooseGroupOwnerAdapter
import com.tencent.qcloud.tuikit.tuigroup.classicui.widget.GroupViewModel
import com.tencent.qcloud.tuikit.tuigroup.model.GroupInfoProvider

class ChooseGroupOwnerActivity : BaseActivity() {
    private val viewModel: GroupViewModel by lazy { createViewModel(GroupViewModel::class.java) }
    private val chooseGroupOwnerAdapter by lazy { ChooseGroupOwnerAdapter() }
    private var groupInfo: GroupInfo? = null
    /**
     * Starts as "0" but is replaced by the "groupSuperInfo" extra in onCreate and passed unchanged
     * to tranferGroup.
     */
    private var groupIsSuper: String? = "0"
    private val groupInfoProvider by lazy { GroupInfoProvider() }

    /**
     * A single request with 0 as its second argument; the returned GroupInfo's memberDetails go to
     * the adapter through setDatas, and there is no load-more paging here.
     */
    private fun loadMembers() {
        groupInfoProvider.loadGroupMembers(groupInfo, 0, object : IUIKitCallback<GroupInfo>() {
            override fun onSuccess(data: GroupInfo?) {
                super.onSuccess(data)
                data?.let {
                    chooseGroupOwnerAdapter.setDatas(it.memberDetails)
                }
            }
            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                super.onError(module, errCode, errMsg)
                // Shows the raw server message, unlike the member picker, which converts error
                // codes first.
                ToastUtil.toastShortMessage(errMsg)
            }
        })

    }
 companion object{
    /**
     * Result code set on a successful transfer; callers must compare against this value, not
     * RESULT_OK.
     */
    const val CODE_TRANSFER = 445
     const val REQUEST_CODE_TRANSFER= 444
}
    override fun getContentLayoutId(): Int {
        return R.layout.activity_choose_group_owner
    }

    override fun isResizeOnKeyboardChange(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle(getString(R.string.choose_new_group_owner))

        // The pair carries the success flag first and the message to show on failure second.
        viewModel.tranferGroupLV.observe(
            this,
            Observer {
                val result = it.first
                val msg = it.second
                if (result) {
                    ToastUtil.toastShortMessage(getString(R.string.transfer_success))
                    this.setResult(CODE_TRANSFER)
                    finish()
                } else {
                    ToastUtil.toastShortMessage(msg)
                }
            }
        )
        // Must be set before loadMembers below, which reads groupInfo for the request.
        this.groupInfo = this.intent.getSerializableExtra("groupInfo") as GroupInfo
        groupIsSuper = this.intent.getStringExtra("groupSuperInfo")
        "groupIsSuper===========>${groupIsSuper}"
        findViewById<RecyclerView>(R.id.rvMemberList).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvMemberList).adapter = chooseGroupOwnerAdapter
        loadMembers()

        chooseGroupOwnerAdapter.setOnItemClickListener{
            position , bean ->

            TUIKitDialog(this).builder()
                .setTitle("确定要转移群主？")
                .setNegativeButton(getString(com.tencent.qcloud.tuicore.R.string.cancel), null)
                .setPositiveButton(getString(com.tencent.qcloud.tuicore.R.string.sure)) {
                    // A missing group id is sent as an empty string; the tapped member's account
                    // becomes the new owner.
                    viewModel.tranferGroup(groupInfo?.id ?: "", bean.account,groupIsSuper!!)
                }
                .show()


        }

        findViewById<EditText>(R.id.editSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A null text becomes an empty key, which the adapter receives like any other key.
                chooseGroupOwnerAdapter.setSearchKey(s?.toString() ?: "")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

}

/*
 * Shows the friend list with a letter index bar and sticky group headers, lets the user select
 * many friends, and deletes them through UserViewModel after a confirmation dialog. loadUserDatas
 * fetches friends asynchronously, sorts and tags them, then refills userDatas in place. The
 * adapter, the SuspensionDecoration and the IndexBar all hold that same list. Searching points the
 * decoration and index bar at adapter.searchData and back to userDatas when the key is cleared.
 * The batch-delete LiveData hides the progress and finishes the activity on success.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.component.CustomLinearLayoutManager
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuicore.util.IndexBar
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.SuspensionDecoration
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.indexhelper.IndexBarDataHelperImpl
import com.tencent.qcloud.tuicore.util.net.user.UserViewModel
import com.tencent.qcloud.tuikit.tuicontact.R
import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean
import com.tencent.qcloud.tuikit.tuicontact.classicui.widget.NewContactAdapter
import com.tencent.qcloud.tuikit.tuicontact.model.ContactProvider
import com.tencent.qcloud.tuicore.R as CR

class BatchDeleteContactActivity : BaseActivity() {

    /**
     * This one list instance is shared by the adapter, decoration and index bar, so it is only
     * cleared and refilled, never reassigned.
     */
    private val userDatas = ArrayList<ContactItemBean>()

    private val adapter by lazy {
        NewContactAdapter(userDatas)
    }

    private val provider: ContactProvider by lazy {
        ContactProvider()
    }

    private var mDecoration: SuspensionDecoration? = null
    private val mDataHelper by lazy {
        IndexBarDataHelperImpl()
    }

    private val userViewModel by lazy {
        createViewModel(UserViewModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_batch_delete_contact
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        topBar.setTitle("批量删除好友")
            .configRightText(getString(CR.string.sure))
            .configRight2Text(getString(CR.string.select_all))
            .setRightOnclickListener {
                // With nothing checked, the confirm button does nothing and no dialog appears.
                if (adapter.checkData.isNotEmpty()) {
                    TUIKitDialog(this).builder()
                        .setTitle(getString(CR.string.notify))
                        .setContent(getString(R.string.delete_contact_hint))
                        .setNegativeButton(getString(CR.string.cancel), null)
                        .setPositiveButton(getString(R.string.sure_delete)) {
                            // Only the ids of the checked beans are sent. The progress shown here
                            // is hidden by the betachDeleteFriendLV observer.
                            val list = adapter.checkData.map {
                                it.id
                            }
                            showProgress()
                            userViewModel.deleteFriends(list)
                        }.show()
                }
            }.setRight2OnclickListener {
                // The selection is cleared first, so both branches of the toggle start from an
                // empty set.
                adapter.checkData.clear()

                // 全选
                if (topBar.tvRight2.text == getString(CR.string.select_all)) {
                    adapter.checkData.addAll(userDatas)
                    topBar.tvRight2.text = getString(CR.string.unselect_all)
                } else {
                    topBar.tvRight2.text = getString(CR.string.select_all)
                }
                adapter.notifyDataSetChanged()
            }.setBackgroundResource(CR.drawable.color_a1e7fc_to_ffffff)
        setTopBarHeight(248f)

        // 列表
        val mLayoutManager = CustomLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvList).layoutManager = mLayoutManager
        // false allows several rows to be checked at once, which the batch delete relies on.
        adapter.setSingleCheckMode(false)
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter

        mDecoration = SuspensionDecoration(this, userDatas)
        findViewById<RecyclerView>(R.id.rvList).addItemDecoration(mDecoration!!)

        getRoot()?.setBackgroundColor(Color.WHITE)

        // The progress is hidden on either outcome, but only true closes the screen; false keeps
        // the selection in place.
        userViewModel.betachDeleteFriendLV.observe(this) {
            hideProgress()
            if (it) {
                ToastUtil.toastShortMessage("删除成功")
                finish()
            }
        }

        mDecoration?.apply {
            setShowFirstTopLine(true)
                .setShowFinallyLine(false)
                .setShowTopLine(false)
                .setIsShowOver(false)
                .setShowLineOnTitle(false)
                .setAddTitleLineHeight(ScreenUtil.dip2px(10f))
                .setColorTitleBg(Color.TRANSPARENT)
                .setColorLine(ContextCompat.getColor(this@BatchDeleteContactActivity, CR.color.color_f4f4f4))
                .setColorTitleFont(ContextCompat.getColor(this@BatchDeleteContactActivity, CR.color.color_333333))
                .setAddTitleLineColor(ContextCompat.getColor(this@BatchDeleteContactActivity, CR.color.color_f9f9f9))
        }

        // 联系人搜索
        findViewById<EditText>(R.id.editSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // A null Editable is treated as "". An empty key restores the full list to the headers
            // and index. Otherwise they use adapter.searchData, which is read after setSearchKey
            // has received the new key.
            override fun afterTextChanged(s: Editable?) {
                val str = s?.toString() ?: ""
                adapter.setSearchKey(str)
                if (str.isEmpty()) {
                    mDecoration?.setDatas(userDatas)
                    findViewById<IndexBar>(R.id.indexBar).setSourceDatas(userDatas)
                } else {
                    mDecoration?.setDatas(adapter.searchData)
                    findViewById<IndexBar>(R.id.indexBar).setSourceDatas(adapter.searchData)
                }
            }
        })

        // 联系人索引
        findViewById<IndexBar>(R.id.indexBar).setSourceDatas(userDatas)
        findViewById<IndexBar>(R.id.indexBar).setNeedRealIndex(false)
            .setPressedShowTextView(findViewById<TextView>(R.id.indexBarHint))
            .setLayoutManager(mLayoutManager)

        // 加载好友列表
        loadUserDatas()
    }

    /**
     * 加载好友列表数据
     */
    private fun loadUserDatas() {
        provider.loadFriendListDataAsync(object : IUIKitCallback<List<ContactItemBean>>() {
            // Errors get no handling beyond the base callback, so the list stays as it was, empty
            // on first load.
            override fun onError(module: String, errCode: Int, errMsg: String) {
                super.onError(module, errCode, errMsg)

            }

            override fun onSuccess(data: List<ContactItemBean>?) {
                super.onSuccess(data)

                data?.let {
                    // The helper converts, tags and sorts the received list itself before it is
                    // copied. For example, friends arriving as "Zoe, Amy" end up in userDatas as
                    // "Amy, Zoe" under their index tags.
                    mDataHelper.convert(it).fillInexTag(it).sortSourceDatas(it)
                    userDatas.clear()
                    userDatas.addAll(it)
                    // 通知分组到Decoration
                    mDecoration?.setDatas(it)
                    // The index bar is not reset here; it still holds the userDatas reference
                    // given in onCreate, so it sees the refilled contents.
                    adapter.notifyDataSetChanged()
                }
            }
        })
    }
}

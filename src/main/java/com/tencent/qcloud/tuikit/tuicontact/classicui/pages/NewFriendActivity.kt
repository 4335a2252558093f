/*
 * Lists the pending friend applications and lets each one be accepted, refused or deleted, keeping
 * the adapter and the empty label in step with each server answer. Refusing and deleting call the
 * friendship manager directly and drop the row on success. Accepting goes through FriendViewModel,
 * and its agreeFriendLV result is matched to the row remembered in accepting. Tapping a row opens
 * FriendCardActivity for that user.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.ErrorMessageConverter
import com.tencent.qcloud.tuicore.util.OnItemClickListener
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuicontact.R
import com.tencent.qcloud.tuikit.tuicontact.bean.FriendApplicationBean
import com.tencent.qcloud.tuikit.tuicontact.classicui.widget.FriendViewModel
import com.tencent.qcloud.tuikit.tuicontact.classicui.widget.NewFriendAdapter

/**
 * "New friends": the friend requests sent to the logged-in user. Accept asks the server to make
 * the friendship, ignore turns a request down, and the bin on the "三天前" header clears the expired
 * ones. Opening the screen marks the requests read.
 */
class NewFriendActivity : BaseActivity() {
    private val adapter = NewFriendAdapter()
    /**
     * Built on first access, which is the observe call in onCreate.
     */
    private val viewModel by lazy { createViewModel(FriendViewModel::class.java) }
    /**
     * Holds the row whose accept is in flight, one row at a time. It is set before agreeFriend and
     * cleared by the observer, so an emission with no pending row is ignored.
     */
    private var accepting: FriendApplicationBean? = null

    override fun getContentLayoutId(): Int = R.layout.activity_new_friend

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle(getString(R.string.new_friend))
        val rvList = findViewById<RecyclerView>(R.id.rvList)
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = adapter
        adapter.onActionClickListener = object : NewFriendAdapter.OnActionClickListener {
            override fun onDeleteClick(beans: MutableList<FriendApplicationBean>) {
                // Each bean gets its own delete request. Each success removes only its own row and
                // rechecks emptiness, and each failure toasts separately, so rows whose request
                // failed stay listed.
                beans.forEach { bean ->
                    V2TIMManager.getFriendshipManager().deleteFriendApplication(bean.application, object : V2TIMCallback {
                        override fun onSuccess() {
                            adapter.deleteItem(bean)
                            resetEmpty()
                        }

                        override fun onError(code: Int, desc: String?) {
                            ToastUtil.toastShortMessage(ErrorMessageConverter.convertIMError(code, desc))
                        }
                    })
                }
            }

            override fun onAcceptClick(bean: FriendApplicationBean, position: Int) {
                accepting = bean
                showProgress()
                // Progress stays up until agreeFriendLV emits; the observer below hides it and
                // applies the result to the remembered row.
                viewModel.agreeFriend(bean.userId, V2TIMManager.getInstance().loginUser)
            }

            override fun onIgoneClick(bean: FriendApplicationBean, position: Int) {
                V2TIMManager.getFriendshipManager().refuseFriendApplication(bean.application,
                    object : V2TIMValueCallback<V2TIMFriendOperationResult> {
                        override fun onSuccess(result: V2TIMFriendOperationResult?) {
                            adapter.deleteItem(bean)
                            resetEmpty()
                        }

                        override fun onError(code: Int, desc: String?) {
                            ToastUtil.toastShortMessage(ErrorMessageConverter.convertIMError(code, desc))
                        }
                    })
            }
        }
        adapter.onItemClickListener = OnItemClickListener { _, bean ->
            bean ?: return@OnItemClickListener
            val intent = Intent(this, FriendCardActivity::class.java)
            intent.putExtra("chatId", bean.userId)
            // friendSource is added only when the application has a non-empty add source;
            // otherwise the card gets no such extra.
            if (bean.addSource.isNotEmpty()) {
                intent.putExtra("friendSource", bean.addSource)
            }
            startActivity(intent)
        }
        viewModel.agreeFriendLV.observe(this) { ok ->
            hideProgress()
            val bean = accepting ?: return@observe
            accepting = null
            if (ok == true) {
                bean.isAccept = true
                adapter.notifyDataSetChanged()
                ToastUtil.toastShortMessage("已添加")
            }
        }
        loadData()
        // The null callback means the outcome of marking read is not reported here.
        V2TIMManager.getFriendshipManager().setFriendApplicationRead(null)
    }

    private fun loadData() {
        V2TIMManager.getFriendshipManager().getFriendApplicationList(object : V2TIMValueCallback<V2TIMFriendApplicationResult> {
            override fun onSuccess(result: V2TIMFriendApplicationResult) {
                // Replaces all adapter data with one bean per SDK application, in the SDK's order.
                adapter.setDatas(result.friendApplicationList.map { FriendApplicationBean(it) }.toMutableList())
                resetEmpty()
            }

            override fun onError(code: Int, desc: String?) {
                ToastUtil.toastShortMessage(ErrorMessageConverter.convertIMError(code, desc))
            }
        })
    }

    private fun resetEmpty() {
        // tvEmpty shows exactly when the adapter has no rows. It is rechecked after load, delete
        // and refuse, but not after accept, since accepting keeps the row.
        visibilty(findViewById<TextView>(R.id.tvEmpty), adapter.itemCount == 0)
    }
}

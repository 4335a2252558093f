/*
 * Shows the auto-clear time setting as a single-choice list of six labels and marks the selected
 * row with a check icon. initView first wires the list to a paged FriendGroupAdapter and registers
 * for the delete-all broadcast. onResume then swaps the same RecyclerView over to
 * chooseVipAdapter, so the choice list is what stays on screen. Paging state lives in pageNum and
 * pageSize: onRefresh resets to page 0 and onLoadMore moves forward. The broadcast listener is
 * removed in onDestroy.
 */
package com.welvozo.IMMall.me

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.interfaces.ITUINotification
import com.tencent.qcloud.tuicore.util.UserManager
import com.tencent.qcloud.tuicore.util.visibilty
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.FriendGroupInfo
import com.welvozo.IMMall.friendgroup.ComplainActivity
import com.welvozo.IMMall.friendgroup.FriendGroupAdapter
import com.welvozo.IMMall.friendgroup.FriendGroupViewModel
import com.welvozo.lanma.R

class FriendGroupClearTimeActivity : BaseActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.activity_friend_group_time_list
    }

    /**
     * This backing list is shared with FriendGroupAdapter; onResume only triggers a refresh while
     * it is still empty.
     */
    private val datas = mutableListOf<FriendGroupInfo>()
    private val adapter: FriendGroupAdapter by lazy {
        FriendGroupAdapter(datas)
    }

    fun initView() {
        // Registered here and unregistered in onDestroy; a delete-all broadcast, such as the one
        // FriendGroupActivity sends, reaches onRefresh through deleteAllNotification.
        TUICore.registerEvent("friendGroupEvent", "deleteAllfriendGroupEvent", deleteAllNotification)
        findViewById<RecyclerView>(ViewIds.rvList).layoutManager = layoutManager
        // The list is visible only when userId is null or empty, or when it equals the logged-in
        // IM user.
        findViewById<RecyclerView>(ViewIds.rvList).visibilty(userId.isNullOrEmpty() || userId == V2TIMManager.getInstance().loginUser)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter
    }

    private val pageSize = 20
    /**
     * A zero-based page index. onRefresh resets it to 0 and each onLoadMore increments it before
     * requesting, so two loads after a refresh ask for pages 1 and 2.
     */
    private var pageNum = 0
    var isLoadMore = false
    fun onRefresh() {
        getRefreshLayout()?.setEnableLoadMore(isLoadMore)
        pageNum = 0
        viewModel.getFriendGroupList(pageNum, pageSize, userId)
    }

    fun onLoadMore() {
        pageNum++
        viewModel.getFriendGroupList(pageNum, pageSize, userId)
    }

    fun getRefreshLayout(): SmartRefreshLayout? {
        return null
    }

    /**
     * Defaults to the locally stored user's id, or null when there is none; it is passed to every
     * page request and to the visibility check.
     */
    var userId: String? = UserManager.getLocalUser()?.id
    private val viewModel: FriendGroupViewModel by lazy {
        createViewModel(FriendGroupViewModel::class.java)
    }

    /**
     * Built when the activity is constructed and attached in initView; onResume later attaches a
     * fresh LinearLayoutManager, which replaces it.
     */
    private val layoutManager: LinearLayoutManager =
        LinearLayoutManager(this, RecyclerView.VERTICAL, false)

    /**
     * Ignores the event arguments and simply reloads from page 0.
     */
    private val deleteAllNotification: ITUINotification = ITUINotification { s, key, param ->
        onRefresh()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("自动清理历史朋友圈")
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        TUICore.unRegisterEvent(deleteAllNotification)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.apply {
            // Only a result that has data, RESULT_OK and request code 112 is forwarded, and its
            // extras are copied onto the ComplainActivity intent.
            if (resultCode == Activity.RESULT_OK && requestCode == 112) {
                startActivity(Intent(this@FriendGroupClearTimeActivity, ComplainActivity::class.java).apply {
                    putExtras(data)
                })
            }
        }
    }

    private val meViewModel by lazy {
        createViewModel(MeViewModel::class.java)
    }

    /**
     * The index of the highlighted row; it starts at 0, so the first label shows as selected until
     * another row is tapped.
     */
    internal  var selectedPosition = 0
    private val chooseVipAdapter: BaseQuickAdapter<String, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_choose_time) {
            override fun convert(holder: BaseViewHolder, item: String) {
                // The position is read at bind time and captured by the click listener below, so
                // each row's listener refers to its own index.
                val position = holder.adapterPosition
                holder.setText(R.id.tvName, item)
                holder.getView<ImageView>(R.id.ivSelect).visibility =
                    if (position == selectedPosition) View.VISIBLE else View.GONE
                holder.itemView.setOnClickListener {
                    meViewModel.setPayPwdBySmsCode(position.toString())
                    // Only the old and new rows are rebound; for example, moving from 0 to 3
                    // refreshes rows 0 and 3, so just one check icon stays visible.
                    if (selectedPosition != position) {
                        val oldPosition = selectedPosition
                        selectedPosition = position
                        notifyItemChanged(oldPosition)
                        notifyItemChanged(selectedPosition)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A refresh happens only when nothing has loaded yet, so returning to the screen doesn't
        // reset paging.
        if (datas.isEmpty()) {
            onRefresh()
        }
        findViewById<RecyclerView>(ViewIds.rvList).layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = chooseVipAdapter

        // Replacing the data on each resume rebinds every row; selectedPosition is kept, so the
        // earlier highlight survives.
        chooseVipAdapter.setNewInstance(
            mutableListOf(
                "不设置",
                "一天内",
                "一周前",
                "一月前",
                "一季前",
                "一年前"
            )
        )
        chooseVipAdapter.setOnItemClickListener { _, _, _ ->

        }

    }
}

/*
 * Shows one business group's details and a paged, pull-to-refresh list of its posts, with inline
 * video playback. onCreate registers three TUICore event listeners, wires the RecyclerView and
 * adapter, and observes two LiveData streams from the view model. It then requests the group
 * detail and starts a refresh that loads page 0. The shared pageNum counter is raised by load-more
 * before each request and lowered again by the post-list observer when a page comes back null.
 * onDestroy releases videos and unregisters the same three listeners, so those keys must match the
 * ones registered in onCreate.
 */
package com.welvozo.IMMall.buinessgroup

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.interfaces.ITUINotification
import com.tencent.qcloud.tuicore.util.canToFriendDetail
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuicontact.classicui.pages.FriendCardActivity
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.BuinessGroupPost
import com.welvozo.lanma.R

import com.scwang.smart.refresh.layout.api.RefreshLayout

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import com.welvozo.IMMall.buinessgroup.callback.PostActionListener

class BuinessGroupDetailActivity : BaseActivity() {
    private val adapter by lazy { BuinessGroupAdapter() }
    /**
     * Zero-based index of the last requested page; onRefresh resets it to 0 and onLoadMore
     * increments it before requesting.
     */
    private var pageNum = 0
    private val pageSize = 20
    /**
     * Set from the intent extra in onCreate, and left empty if the extra is absent; both
     * notifications compare event params against it.
     */
    private var buinessGroupId = ""
    private var layoutManager: LinearLayoutManager? = null
    private val viewModel: BuinessGroupViewModel by lazy { createViewModel(BuinessGroupViewModel::class.java) }
    override fun getContentLayoutId(): Int = R.layout.activity_buiness_group_detail

    /**
     * Used for both the dismiss and exit events, and closes this screen only when the event's
     * buinessGroupId matches this group.
     */
    private val dismissNotification = ITUINotification { key, subKey, param ->
        if (param["buinessGroupId"] == buinessGroupId) {
            finish()
        }
    }

    /**
     * On a transfer event for this group, hides the manager entry.
     */
    private val tranferNotification = ITUINotification { key, subKey, param ->
        if (param["buinessGroupId"] == buinessGroupId) {
            findViewById<TextView>(ViewIds.tvManager).visibilty(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TUICore.registerEvent(
            "buinessGroupModify", "buinessGroupDismiss", dismissNotification
        )
        TUICore.registerEvent(
            "buinessGroupModify", "buinessGroupexit", dismissNotification
        )
        TUICore.registerEvent(
            "buinessGroupModify", "buinessGroupTranfer", tranferNotification
        )
        topBar.setTitle("商圈详细").setBackgroundResource(R.drawable.icon_buiness_group_detail_topbg)
        setTopBarHeight(249f)
        buinessGroupId = intent.getStringExtra("buinessGroupId") ?: ""
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvList).layoutManager = layoutManager
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter
        adapter.setOnActionListener(object : PostActionListener {
            override fun onItemClick(view: View, data: BuinessGroupPost?) {
            }

            override fun onItemLongClick(view: View, data: BuinessGroupPost?) {
            }

            override fun onUserClick(view: View, data: BuinessGroupPost?) {
                data?.let {
                    val friendTo = data.userId
                    val context = this@BuinessGroupDetailActivity
                    // The friend card opens only for a non-null userId that passes
                    // canToFriendDetail; otherwise the tap does nothing.
                    if (friendTo != null && friendTo.canToFriendDetail()) {
                        val intent = Intent(context, FriendCardActivity::class.java)
                        intent.putExtra("chatId", data.userId.toString())
                        intent.putExtra(
                            "friendSource",
                            "AddSource_Type_buinessGroup"
                        )
                        context.startActivity(intent)
                    }
                }
            }
        })
        findViewById<TextView>(ViewIds.tvManager).setOnClickListener {
            val intent = Intent(this, BuinessManagerActivity::class.java)
            intent.putExtra("buinessGroupId", buinessGroupId)
            startActivityForResult(intent, 100)
        }
        viewModel.buinessGroupDetailLV.observe(this) {
            // The pair's first value is a success flag and the second is the group, and both must
            // hold before any field is filled. The manager button shows only when isAdmin is
            // exactly true, so a null value hides it.
            if (it.first && it.second != null) {
                val buinessGroup = it.second!!
                findViewById<TextView>(ViewIds.tvName).text = buinessGroup.name
                findViewById<TextView>(ViewIds.tvDesc).text = buinessGroup.introduce
                findViewById<TextView>(ViewIds.tvManager).visibilty(buinessGroup.isAdmin == true)
            }
        }
        viewModel.groupPostListLV.observe(this) {
            // Stops both the refresh and the load-more animation before the result is inspected,
            // so a failed page also ends the spinner.
            findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).closeHeaderOrFooter()
            // This local shadows the field: it is the page index the result belongs to, not the
            // current counter.
            val pageNum = it.first
            val page = it.second
            if (page != null) {
                page.rows?.let {
                    // Page 0 replaces the list and later pages append. Null rows leave the list
                    // and the load-more state unchanged.
                    if (pageNum == 0) {
                        adapter.datas.clear()
                    }
                    adapter.datas.addAll(it)
                    // Load-more stays on while the server total exceeds the loaded count. For
                    // example, with a total of 45, it stays on after 40 rows in two pages and
                    // turns off after the third page brings 45.
                    findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setEnableLoadMore(page.total > adapter.datas.size)
                    adapter.notifyDataSetChanged()
                }
            }
            // A null page undoes the increment made by onLoadMore, so the next load-more asks for
            // the same page again; the counter never drops below 0.
            if (page == null && this@BuinessGroupDetailActivity.pageNum > 0) {
                this@BuinessGroupDetailActivity.pageNum--
            }
        }
        viewModel.getBuinessGroupDetail(buinessGroupId)
        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setOnRefreshLoadMoreListener(
            object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    pageNum++
                    viewModel.getBuinessGroupPostList(buinessGroupId, pageNum, pageSize)
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Kept off until the first page arrives and the observer decides whether more
                    // pages exist.
                    refreshLayout.setEnableLoadMore(false)
                    pageNum = 0
                    viewModel.getBuinessGroupPostList(buinessGroupId, pageNum, pageSize)
                }
            })
        // Triggers onRefresh, which requests page 0.
        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).autoRefresh()
        configVideo()

    }

    private fun configVideo() {
        findViewById<RecyclerView>(ViewIds.rvList).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Both bounds fall back to 0 when the layout manager is null.
                val firstVisibleItem = layoutManager?.findFirstVisibleItemPosition() ?: 0
                val lastVisibleItem = layoutManager?.findLastVisibleItemPosition() ?: 0
                val playPosition: Int = GSYVideoManager.instance().playPosition
                // A negative play position means no item is playing, so nothing is released.
                if (playPosition >= 0) {
                    if (playPosition !in (firstVisibleItem..lastVisibleItem)) {//如果滑动的时候，当前播放的视频刚好不可见，即释放播放器
                        // A full-screen player keeps running even after its row scrolls out of
                        // view.
                        if (GSYVideoManager.isFullState(this@BuinessGroupDetailActivity)) {
                            return
                        }
                        GSYVideoManager.releaseAllVideos()
                        // Rebinds every row so the views redraw after the players are released.
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any video still playing once the screen is destroyed.
        GSYVideoManager.releaseAllVideos()
        TUICore.unRegisterEvent("buinessGroupModify", "buinessGroupDismiss", dismissNotification)
        TUICore.unRegisterEvent("buinessGroupModify", "buinessGroupexit", dismissNotification)
        TUICore.unRegisterEvent("buinessGroupModify", "buinessGroupTranfer", tranferNotification)
    }
}

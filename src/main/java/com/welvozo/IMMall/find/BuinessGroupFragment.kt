/*
 * Shows a paged feed of business-group posts inside a parent FindFragment's refresh layout, and
 * shows a list of recommended businesses when there are no posts. The parent's refresh and
 * load-more paths call onRefresh and onLoadMore, which ask BuinessGroupPostViewModel for a page.
 * LiveData observers set up in initView fill the two adapters, correct pageNum and toggle the
 * empty text. The single RecyclerView is switched between the post adapter and the recommendation
 * adapter depending on which data arrives. A TUICore event, follow clicks and activity results
 * also trigger reloads.
 */
package com.welvozo.IMMall.find

import android.widget.TextView
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.component.activities.BaseFragment
import com.tencent.qcloud.tuicore.interfaces.ITUINotification
import com.tencent.qcloud.tuicore.util.UserManager
import com.tencent.qcloud.tuicore.util.canToFriendDetail
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuicontact.classicui.pages.FriendCardActivity
import com.welvozo.IMMall.bean.BuinessGroupPost
import com.welvozo.IMMall.bean.RecommendBuiness
import com.welvozo.IMMall.buinessgroup.BuinessGroupAdapter
import com.welvozo.IMMall.buinessgroup.BuinessGroupDetailActivity
import com.welvozo.IMMall.buinessgroup.BuinessGroupPostViewModel
import com.welvozo.IMMall.friendgroup.BuinessActivity
import com.welvozo.lanma.R
import com.welvozo.IMMall.buinessgroup.callback.PostActionListener

class BuinessGroupFragment : BaseFragment() {
    // Views of fragment_buiness_group.xml.
    private val rvList get() = requireView().findViewById<RecyclerView>(R.id.rvList)
    /**
     * Both views are looked up on every access through requireView, so they may only be read while
     * the fragment's view exists.
     */
    private val tvEmpty get() = requireView().findViewById<TextView>(R.id.tvEmpty)
    private val adapter: BuinessGroupAdapter by lazy { BuinessGroupAdapter() }

    /**
     * Zero-based page index: 0 means a refresh that replaces the list, onLoadMore increments it,
     * and a failed load decrements it again.
     */
    private var pageNum = 0
    private val pageSize = 20
    /**
     * True while the server total exceeds the loaded count, e.g. total 45 with 40 items loaded
     * gives true.
     */
    var isLoadMore = false
    /**
     * Kept in a field so the scroll listener can read the visible range; it is replaced when the
     * recommendation list is shown.
     */
    private var layoutManager:LinearLayoutManager? = null

    private val viewModel: BuinessGroupPostViewModel by lazy { createViewModel(BuinessGroupPostViewModel::class.java) }
    private val headTopAdapter:BuinessGroupHeadTopAdapter by lazy { BuinessGroupHeadTopAdapter(this) }

    /**
     * Registered in initView and unregistered in onDestroy with the same key and subkey; any
     * matching event reloads from page 0.
     */
    private val dismissBuinessGroupNotification=object : ITUINotification {
        override fun onNotifyEvent(key: String?, subKey: String?, param: MutableMap<String, Any>?) {
            onRefresh()
        }
    }
    private fun configVideo() {
        rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Both positions fall back to 0 when no layout manager is set.
                var firstVisibleItem = layoutManager?.findFirstVisibleItemPosition()?:0
                var lastVisibleItem = layoutManager?.findLastVisibleItemPosition()?:0

                // Stop the player once its item has scrolled out of the visible range
                if (GSYVideoManager.instance().playPosition >= 0) {
                    val position = GSYVideoManager.instance().playPosition
                    // Example: playing item 3 with visible range 5..9 releases playback. A
                    // full-screen player is left running because of the early return.
                    if (position < firstVisibleItem || position > lastVisibleItem) {
                        if (GSYVideoManager.isFullState(activity)) {
                            return
                        }
                        GSYVideoManager.releaseAllVideos()
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        })
    }

    private fun getFindFragment():FindFragment?{
        // Null when another fragment hosts this one, and every parent call made through it is then
        // skipped.
        return parentFragment as? FindFragment
    }

    private fun resetEmpty() {
        if (adapter.datas.size == 0 && headTopAdapter.data.size == 0) {
            tvEmpty.visibilty(adapter.datas.size <= 0)
        } else {
            tvEmpty.visibilty(false)
        }
        // When both lists are empty, it also requests recommendations, and their observer may
        // switch the list to headTopAdapter.
        if (adapter.datas.size == 0 && headTopAdapter.data.size == 0) {
            viewModel.recommendCircle(pageNum, pageSize)
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_buiness_group
    }

    override fun initView() {
        TUICore.registerEvent("buinessGroupModify", "buinessGroupDismiss",dismissBuinessGroupNotification)
        layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rvList.layoutManager = layoutManager
        rvList.adapter = adapter
        configVideo()
        headTopAdapter.setOnItemClickListener { adapter, view, position ->
            var intent = Intent(requireContext(), BuinessActivity::class.java)
            intent.putExtra("buiness",headTopAdapter.getItem(position))
            startActivity(intent)
        }
        // The fragment registers itself as the head adapter's follow handler. It redraws the row
        // and sends the item's current isFollow with the request. A successful follow reloads the
        // recommendations through followStateLV.
        setOnFollowClickListener(object :FollowClickListener{
            override fun onFollowClick(item: RecommendBuiness, position: Int) {
                headTopAdapter.notifyItemChanged(position)
                viewModel.followBuiness(item.id, "", item.isFollow)
            }
        })
        adapter.setOnActionListener(object : PostActionListener {
            override fun onUserClick(v: View, post: BuinessGroupPost?) {
                post?.let {
                    // The friend card opens only when canToFriendDetail allows it for this user
                    // id.
                    if (it.userId?.canToFriendDetail() == true) {
                        val intent = Intent(activity, FriendCardActivity::class.java)
                        intent.putExtra("chatId", it.userId)
                        intent.putExtra("friendSource", "AddSource_Type_buinessGroup")
                        startActivity(intent)
                    }
                }
            }

            override fun onDeleteClick(v: View, post: BuinessGroupPost?) {
                post?.let {
                    viewModel.deletePost(it)
                }
            }

            override fun onDetailClick(v: View, post: BuinessGroupPost?) {
                post?.let {
                    val intent = Intent(activity, BuinessGroupDetailActivity::class.java)
                    intent.putExtra("buinessGroupId", it.circleId.toString())
                    startActivity(intent)
                }
            }
        })
        // The pair holds a success flag and the post to remove.
        viewModel.deleteLV.observe(this) {
            if (it.first) {
                adapter.removeItem(it.second)
                resetEmpty()
            }
        }
        // The pair holds the requested page and the result. The local pageNum shadows the field,
        // so the field is written as this.pageNum.
        viewModel.hallPostListLV.observe(this) {
            getFindFragment()?.smartRefreshLayout?.closeHeaderOrFooter()
            val pageNum = it.first
            it.second?.let { result ->
                result.rows?.let { posts ->
                    if (pageNum == 0) {
                        adapter.datas.clear()
                    }
                    adapter.addData(posts)
                    // Reattaches the post adapter if the recommendation adapter was shown before.
                    if (adapter.datas.size > 0 && rvList.adapter != adapter) {
                        rvList.adapter = adapter
                    }
                    isLoadMore = result.total > adapter.itemCount
                    getFindFragment()?.smartRefreshLayout?.setEnableLoadMore(isLoadMore)
                }
            }
            // A null result counts as a failure, so the page advance is undone. After load-more
            // moves the field to 3 and fails, it drops back to 2, and the next onLoadMore asks for
            // page 3 again.
            if (it.second == null) {
                if (this.pageNum > 0) {
                    this.pageNum -= 1
                }
            }
            resetEmpty()
        }
        viewModel.recommendBuinessListLV.observe(this) {
            // Recommendations are cleared first and shown only when rows exist and no posts are
            // loaded; in that case a new layout manager and headTopAdapter are installed.
            headTopAdapter.setList(null)
            if(it.second?.rows.isNullOrEmpty().not() && adapter.datas.isEmpty()){
                headTopAdapter.addData(it.second?.rows!!)
                layoutManager=LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                rvList.layoutManager = layoutManager
                rvList.adapter = headTopAdapter
            }else{
                tvEmpty.visibilty(adapter.datas.isEmpty())
            }
        }
        // Asks the parent's SmartRefreshLayout to start a refresh once the view is set up.
        getFindFragment()?.smartRefreshLayout?.autoRefresh()
        viewModel.followStateLV.observe(this){
            if(it.first){
                viewModel.recommendCircle(pageNum, pageSize)
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request code 115 reloads the feed.
        if (resultCode == Activity.RESULT_OK && requestCode == 115) {
            onRefresh()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
        TUICore.unRegisterEvent("buinessGroupModify", "buinessGroupDismiss",dismissBuinessGroupNotification)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The page is advanced before the request, and the hallPostListLV observer reverts it if the
     * load fails.
     */
    fun onLoadMore() {
        pageNum += 1
        viewModel.getPostHall(pageNum, pageSize)
    }

    fun onRefresh() {
        getFindFragment()?.clearNotRead(0)
        getFindFragment()?.smartRefreshLayout?.setEnableLoadMore(isLoadMore)
        pageNum = 0
        viewModel.getPostHall(pageNum, pageSize)
        // Recommendations are requested alongside the feed only while no posts are loaded.
        if(adapter.datas.size == 0){
            viewModel.recommendCircle(pageNum, pageSize)
        }
    }

    fun onSelfInfoChange(imageUrl: String?, nickName: String?) {
        // Each value is applied only when non-empty, and the method returns early when both are
        // empty.
        if (imageUrl.isNullOrEmpty() && nickName.isNullOrEmpty()) {
            return
        }
        UserManager.getLocalUser()?.let {
            // Only posts whose userId matches the local user are changed, in place, before a full
            // redraw.
            adapter.datas.forEach { post ->
                if (post.userId == it.id) {
                    if (!imageUrl.isNullOrEmpty()) {
                        post.userHeadImage = imageUrl
                    }
                    if (!nickName.isNullOrEmpty()) {
                        post.userNickName = nickName
                    }
                }
            }
            adapter.notifyDataSetChanged()
        }
    }
    interface FollowClickListener{
        fun onFollowClick(item:RecommendBuiness,position:Int)
    }
    /**
     * Set through setOnFollowClickListener and read by BuinessGroupHeadTopAdapter when its follow
     * button is clicked.
     */
    internal var followClickListener:FollowClickListener? = null
    fun setOnFollowClickListener(listener: FollowClickListener){
        followClickListener = listener
    }
}

/*
 * Shows a paged feed of friend-circle posts for the user in `userId` and lets the viewer manage
 * them. Loading, praise, comment and delete requests go through `FriendGroupViewModel`, and the
 * results come back through its LiveData observers registered in `initView`, which update the
 * shared `datas` list or call the adapter's item refresh methods. `pageNum` and `isLoadMore` hold
 * the paging state shared by `onRefresh`, `onLoadMore` and the `friendGroupLV` observer.
 * `initView` must run in `onCreate` before any result arrives, because it attaches the adapter,
 * the observers and the scroll listeners. A TUICore event registered in `initView` and removed in
 * `onDestroy` triggers a reload when all posts are deleted elsewhere.
 */
package com.welvozo.IMMall.me

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welvozo.IMMall.friendgroup.listener.FriendGroupListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.interfaces.ITUINotification
import com.tencent.qcloud.tuicore.util.CustomDialogUtils
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.UserManager
import com.tencent.qcloud.tuicore.util.canToFriendDetail
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.TextMessageBean
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.InputView
import com.tencent.qcloud.tuikit.tuicontact.classicui.pages.FriendCardActivity
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.FriendGroupComment
import com.welvozo.IMMall.bean.FriendGroupInfo
import com.welvozo.IMMall.bean.FriendGroupPraise
import com.welvozo.IMMall.friendgroup.ComplainActivity
import com.welvozo.IMMall.friendgroup.ComplaintTypeActivity
import com.welvozo.IMMall.friendgroup.FriendGroupAdapter
import com.welvozo.IMMall.friendgroup.FriendGroupNewsActivity
import com.welvozo.IMMall.friendgroup.FriendGroupViewModel
import com.welvozo.lanma.R

class FriendGroupMangerActivity : BaseActivity() {
    var userId: String? = UserManager.getLocalUser()?.id

    /**
     * Backing list of loaded posts; it is cleared only when page 0 arrives and otherwise grows by
     * appending each later page.
     */
    private val datas = mutableListOf<FriendGroupInfo>()
    private val adapter by lazy { FriendGroupAdapter(datas) }

    private val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

    private val pageSize = 20
    /**
     * Zero-based index of the last requested page; `onRefresh` resets it and `onLoadMore` advances
     * it before asking for the next page.
     */
    private var pageNum = 0
    /**
     * True while fewer items are loaded than the server's reported total, so another page can
     * still be requested.
     */
    var isLoadMore = false

    val inputView: InputView?
        get() = null

    val refreshLayout: SmartRefreshLayout?
        get() = null

    private fun resetEmpty() {
        val tvEmpty = findViewById<TextView>(ViewIds.tvEmpty)
        // The empty-state label is visible exactly when the adapter holds no items, so it must be
        // re-checked after every load or removal.
        tvEmpty.visibilty(adapter.datas.size <= 0)
    }

    private fun configVideo() {
        findViewById<RecyclerView>(ViewIds.rvList).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Only the visible item range is needed here, to decide whether the playing video
                // item has scrolled away.
                val firstPosition = layoutManager.findFirstVisibleItemPosition()
                val lastPosition = layoutManager.findLastVisibleItemPosition()
                if (GSYVideoManager.instance().playPosition >= 0) {
                    //当前播放的item位置
                    val position = GSYVideoManager.instance().playPosition
                    //播放项滑出可见范围时释放视频
                    if (position < firstPosition || position > lastPosition) {
                        // In full-screen mode the list item being off screen is expected, so the
                        // video is released only when it is playing inline.
                        if (!GSYVideoManager.isFullState(this@FriendGroupMangerActivity)) {
                            GSYVideoManager.releaseAllVideos()
                            // A full rebind lets items that showed the released player draw their
                            // idle state again.
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        })
    }

    private val headView: View by lazy { buildHeadView() }
    private fun buildHeadView(): View {
        // The header is inflated against the list without attaching it, so its layout params come
        // from the RecyclerView while the adapter decides where it goes.
        val v = layoutInflater.inflate(R.layout.layout_group_news_head, findViewById<RecyclerView>(ViewIds.rvList), false)
        v.findViewById<TextView>(ViewIds.tvNews).setOnClickListener {
            // The news badge is hidden as soon as it is tapped, before opening the news page.
            v.findViewById<TextView>(ViewIds.tvNews).visibilty(false)
            val intent = Intent(this@FriendGroupMangerActivity, FriendGroupNewsActivity::class.java)
            startActivity(intent)
        }
        return v
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_friend_group_manger_list
    }

    /**
     * The delete-all event from TUICore reloads the list from the first page, so posts removed
     * elsewhere disappear here too.
     */
    private val deleteAllNotification = ITUINotification { key, subKey, param ->
        onRefresh()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("朋友圈管理")
        initView()
    }

    fun initView() {
        TUICore.registerEvent("friendGroupEvent", "deleteAllfriendGroupEvent", deleteAllNotification)
        findViewById<RecyclerView>(ViewIds.rvList).layoutManager = layoutManager
        adapter.setHeadView(headView)
        // The news header is shown only when no user id is set or the id is the logged-in account,
        // that is, when the viewer is looking at their own circle.
        headView.visibilty(userId.isNullOrEmpty() || userId == V2TIMManager.getInstance().loginUser)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter
        configVideo()
        adapter.setOnActionClickListener(object : FriendGroupListener {
            override fun onCommentUserClick(v: View, item: FriendGroupComment?) {
                item?.apply {
                    // Inside `apply`, `userId` resolves to the clicked comment's own `userId`
                    // field rather than the activity's, so the card opened is the comment
                    // author's.
                    if (canToFriendDetail(userId)) {
                        val context: Context = this@FriendGroupMangerActivity
                        val intent = Intent(context, FriendCardActivity::class.java)
                        intent.putExtra("chatId", userId)
                        intent.putExtra("friendSource", "AddSource_Type_friendGroup")
                        context.startActivity(intent)
                    }
                }
            }

            override fun onUserClick(v: View, item: FriendGroupInfo?) {
                item?.apply {
                    // Here `userId` is the post's `userId` field through the `apply` receiver, so
                    // tapping a post header opens the author's friend card.
                    if (canToFriendDetail(userId)) {
                        val context: Context = this@FriendGroupMangerActivity
                        val intent = Intent(context, FriendCardActivity::class.java)
                        intent.putExtra("chatId", userId)
                        intent.putExtra("friendSource", "AddSource_Type_friendGroup")
                        context.startActivity(intent)
                    }
                }
            }

            override fun onMoreClick(v: View, item: FriendGroupInfo?) {
                item?.apply { showMoreMenu(v, this) }
            }

            override fun onContentClick(tv: TextView, item: FriendGroupInfo?) {

            }

            override fun onCommentToUserClick(v: View, item: FriendGroupComment?) {
                item?.apply {
                    // `toUserId` is null for top-level comments, so only replies lead to the
                    // replied-to user's card.
                    if (toUserId != null && canToFriendDetail(toUserId)) {
                        val context: Context = this@FriendGroupMangerActivity
                        val intent = Intent(context, FriendCardActivity::class.java)
                        intent.putExtra("chatId", toUserId)
                        intent.putExtra("friendSource", "AddSource_Type_friendGroup")
                        context.startActivity(intent)
                    }
                }
            }

            override fun onPraiseUserClick(v: View, item: FriendGroupPraise?) {
                item?.apply {
                    if (canToFriendDetail(userId)) {
                        val context: Context = this@FriendGroupMangerActivity
                        val intent = Intent(context, FriendCardActivity::class.java)
                        intent.putExtra("chatId", userId)
                        intent.putExtra("friendSource", "AddSource_Type_friendGroup")
                        context.startActivity(intent)
                    }
                }
            }

            override fun onDeleteClick(itemView: View, item: FriendGroupInfo?) {
                item?.apply {
                    val context = this@FriendGroupMangerActivity
                    // Deletion needs confirmation; the result comes back through `deleteLV`, which
                    // removes the item and refreshes the empty state.
                    TUIKitDialog(context).builder()
                            .setCancelable(true)
                            .setCancelOutside(true)
                            .setDialogWidth(0.75f)
                            .setContent("确定删除当前朋友圈")
                            .setPositiveButton("确定") { v ->
                                viewModel.deleteFriendGroup(item)
                            }.setNegativeButton(getString(R.string.cancel), null)
                            .show()
                }
            }

            override fun onCommentClick(v: View, info: FriendGroupInfo?, comment: FriendGroupComment) {
                // Tapping your own comment offers only a delete sheet, while tapping someone
                // else's comment opens the input view as a reply targeting that comment.
                if (comment.userId == V2TIMManager.getInstance().loginUser) {
                    CustomDialogUtils.getInstance().showSheetDialog(this@FriendGroupMangerActivity, mutableListOf("删除")) {
                        info?.apply { viewModel.deleteFriendGroupComment(this, comment) }
                    }
                } else {
                    this@FriendGroupMangerActivity.inputView?.apply {
                        visibility = View.VISIBLE
                        setExtra(comment)
                        showKeyBoard()
                    }
                }
            }

        })

        /**
         * viewModel
         */

        viewModel.momentDetailLV.observe(this) {
            // A null detail is ignored; otherwise the fetched post replaces its entry in the
            // adapter, which completes the comment flow started in `commentLV`.
            if (it != null) {
                adapter.refreshNewItem(it)
            }
        }

        viewModel.adDatasLV.observe(this) {
            if (it != null) {
                adapter.updateAds(it)
            }
        }
        viewModel.deleteFriendGroupCommentLV.observe(this) {
            // Each of these results is a pair of a success flag and the affected item, and
            // failures leave the list unchanged.
            val (isSuccess, item) = it
            if (isSuccess) adapter.refreshItem(item)
        }
        viewModel.friendGroupMessageCountLV.observe(this) {
            // The badge shows only for a positive unread count, for example 3 becomes "3条新消息".
            headView.findViewById<TextView>(ViewIds.tvNews).visibilty(it != null && it > 0)
            headView.findViewById<TextView>(ViewIds.tvNews).text = "${it.toString()}条新消息"
        }
        viewModel.deleteLV.observe(this) {
            val (isSuccess, item) = it
            if (isSuccess) {
                adapter.removeItem(item)
                resetEmpty()
            }
        }
        viewModel.praiseLV.observe(this) {
            val (isSuccess, item) = it
            if (isSuccess) adapter.refreshItem(item)
        }
        viewModel.commentLV.observe(this) {
            val (isSuccess, item) = it
            if (isSuccess) {
                // After a comment succeeds, the whole post is fetched again by its id, and
                // `momentDetailLV` then swaps in the fresh copy with the new comment.
                viewModel.getMomentDetail(item.toString())
            }

        }
        viewModel.friendGroupLV.observe(this) {
            refreshLayout?.closeHeaderOrFooter()
            val (index, result) = it
            result?.rows?.apply {
                // Index 0 means a refresh, so the old posts are replaced; higher indexes append.
                if (index == 0) {
                    datas.clear()
                }
                datas.addAll(this)
                // With a total of 45 and 20 per page, the sizes 20 and 40 keep load-more on, and
                // 45 turns it off.
                isLoadMore = datas.size < result.total
                refreshLayout?.setEnableLoadMore(isLoadMore)
                adapter.notifyDataSetChanged()
            }

            if (result == null) {
                // A failed load rolls back the page advanced by `onLoadMore`, so the next attempt
                // asks for the same page again instead of skipping it.
                if (pageNum > 0) pageNum--
            }
            resetEmpty()
        }
        refreshLayout?.autoRefresh()

        findViewById<RecyclerView>(ViewIds.rvList).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            @SuppressLint("ServiceCast")
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Starting a drag dismisses the keyboard and hides the comment input.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    inputView?.apply {
                        hideKeyboard()
                        visibility = View.GONE
                    }
                }
            }
        })
        inputView?.disableAudioInput(true)
        inputView?.disableMoreInput(true)
        inputView?.addOnKeyBoardChangeListener { keyboardHeight, isShowing ->
            if (keyboardHeight == 0 && !isShowing) {
                inputView?.visibility = View.GONE
            }
        }
        inputView?.setMessageHandler(object : InputView.MessageHandler {
            override fun sendMessage(message: TUIMessageBean?) {
                message?.apply {
                    if (this is TextMessageBean) {
                        // The extra set when the input was opened picks the kind of comment: a
                        // post gives a top-level comment (type 0), and a comment gives a reply
                        // (type 1) carrying the parent comment's id and author.
                        when (val extra = inputView?.getExtra()) {
                            is FriendGroupInfo -> viewModel.commentMoment(extra.id, getText(), 0)
                            is FriendGroupComment -> {
                                viewModel.commentMoment(extra.userMomentsId, getText(), 1, extra.id.toString(), extra.userId.toString())
                            }
                        }
                    }
                }
                inputView?.hideKeyboard()
                inputView?.visibilty(false)
            }

            override fun scrollToEnd() {

            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 112 matches the complaint-type picker started from the more menu; its
        // chosen data is passed on unchanged to the complaint form.
        if (resultCode == Activity.RESULT_OK && requestCode == 112 && data != null) {
            startActivity(Intent(this@FriendGroupMangerActivity, ComplainActivity::class.java).apply {
                putExtras(data)
            })
        }
    }

    fun onSelfInfoChange(headImage: String?, nickName: String?) {
        // The update stops when both values are empty; otherwise only the non-empty fields
        // overwrite the posts whose author is the local user.
        if (headImage.isNullOrEmpty() && nickName.isNullOrEmpty()) return
        UserManager.getLocalUser()?.apply {
            adapter.datas.forEach { friendGroupInfo ->
                if (friendGroupInfo.userId == this.id) {
                    if (!headImage.isNullOrEmpty()) friendGroupInfo.headImage = headImage
                    if (!nickName.isNullOrEmpty()) friendGroupInfo.userNickName = nickName
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * This is created lazily on first use in `initView`, so its declaration below that method does
     * not matter.
     */
    private val viewModel by lazy { createViewModel(FriendGroupViewModel::class.java) }

    fun onRefresh() {
        // Load-more keeps its previous state until the first page returns, and paging restarts at
        // 0.
        refreshLayout?.setEnableLoadMore(isLoadMore)
        pageNum = 0
        viewModel.getFriendGroupList(pageNum, pageSize, userId)
    }

    fun onLoadMore() {
        pageNum++
        viewModel.getFriendGroupList(pageNum, pageSize, userId)
    }

    fun refreshNotRead() {
    }

    override fun onResume() {
        super.onResume()
        refreshNotRead()
        // The list is reloaded on resume only when it is empty, so returning from a detail screen
        // keeps the loaded pages and scroll position.
        if (datas.isEmpty()) {
            onRefresh()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops the delete-all event from calling `onRefresh` on a destroyed
        // activity.
        TUICore.unRegisterEvent(deleteAllNotification)
    }

    private var moreMenuDialog: PopupWindow? = null

    private fun showMoreMenu(v: View, item: FriendGroupInfo) {
        val width = ScreenUtil.dip2px(200f)
        val height = ScreenUtil.dip2px(30f)

        val layout = layoutInflater.inflate(R.layout.layout_friend_group_more, null)
        // The complaint entry is hidden for the viewer's own posts.
        if (item.self) layout.findViewById<TextView>(ViewIds.tvComplaint).visibility = View.GONE
        else layout.findViewById<TextView>(ViewIds.tvComplaint).visibility = View.VISIBLE
        // The praise button toggles: it reads "cancel" on a liked post and sends the negated like
        // state.
        layout.findViewById<TextView>(ViewIds.tvPraise).text = getString(if (item.isLike) R.string.cancel else R.string.praise)

        layout.findViewById<TextView>(ViewIds.tvPraise).setOnClickListener {
            moreMenuDialog?.dismiss()
            viewModel.modifyPraise(!item.isLike, item)
        }

        // The collect entry appears only when the post carries both an order number and an order
        // name.
        if (item.orderNumber != null && item.orderName != null) layout.findViewById<TextView>(ViewIds.tvCollect).visibility = View.VISIBLE
        else layout.findViewById<TextView>(ViewIds.tvCollect).visibility = View.GONE
        layout.findViewById<TextView>(ViewIds.tvCollect).setOnClickListener {
            moreMenuDialog?.dismiss()
            viewModel.collectionCommodity(item.id.toString())
        }

        layout.findViewById<TextView>(ViewIds.tvForward).setOnClickListener {
            moreMenuDialog?.dismiss()
        }
        layout.findViewById<TextView>(ViewIds.tvComment).setOnClickListener {
            moreMenuDialog?.dismiss()
            inputView?.apply {
                visibility = View.VISIBLE
                setExtra(item)
                showKeyBoard()
            }
        }
        layout.findViewById<TextView>(ViewIds.tvComplaint).setOnClickListener {
            moreMenuDialog?.dismiss()
            startActivityForResult(Intent(this, ComplaintTypeActivity::class.java).apply { putExtra("targetId", item.id) }, 112)
        }
        moreMenuDialog = PopupWindow(layout, width, height).apply {
            isOutsideTouchable = true
        }
        // A focusable popup receives touch and back events, so an outside touch or the back key
        // dismisses it.
        moreMenuDialog?.isFocusable = true
        // The x offset puts the popup's right edge 10dp left of the anchor. The y offset centres
        // it on the anchor: with a popup height of 90px and an anchor height of 60px, y = -90 + 15
        // = -75, so the popup spans from 15px above the anchor's top to 15px below its bottom.
        moreMenuDialog?.showAsDropDown(v, -ScreenUtil.dip2px(10f) - width, -height + (height - v.height) / 2)
    }

}

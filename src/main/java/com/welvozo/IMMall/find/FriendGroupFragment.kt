/*
 * Shows a paged feed of moments in a RecyclerView, backed by FriendGroupViewModel and the host
 * screen's refresh layout and input view. Loading runs from onRefresh or onLoadMore into
 * getFriendGroupList, and the friendGroupLV observer then fills datas, the list the adapter reads.
 * Row taps reach actionListener, which opens dialogs, friend cards, the more menu or the host's
 * InputView. The input's extra decides whether sent text becomes a comment or a reply. Results of
 * likes, comments and deletes return through LiveData and update single rows. initView registers
 * every observer before it starts the first refresh.
 */
package com.welvozo.IMMall.find

import android.content.Intent
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.component.activities.BaseFragment
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.interfaces.ITUINotification
import com.tencent.qcloud.tuicore.util.CustomDialogUtils
import com.tencent.qcloud.tuicore.util.ScreenUtil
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
import com.welvozo.IMMall.friendgroup.FriendGroupAdapter
import com.welvozo.IMMall.friendgroup.FriendGroupNewsActivity
import com.welvozo.IMMall.friendgroup.FriendGroupViewModel
import com.welvozo.IMMall.friendgroup.UserFriendGroupActivity
import com.welvozo.IMMall.friendgroup.listener.FriendGroupListener
import com.welvozo.lanma.R

/**
 * The moments feed of one user (userId set, from UserFriendGroupActivity) or of the user's friends
 * (userId empty, the find tab). The pull gestures belong to the host's refresh layout, which
 * forwards them to onRefresh / onLoadMore; comments are typed into the host's input view.
 */
class FriendGroupFragment : BaseFragment() {
    /**
     * An empty value means the friends' feed. The value is sent unchanged to getFriendGroupList,
     * and it must be set before initView, because isOwnFeed is read there to decide on the header.
     */
    var userId: String = ""

    /**
     * The adapter holds this same list, so rows change only by mutating it and then notifying the
     * adapter. The friendGroupLV observer alone clears it or appends to it.
     */
    private val datas = mutableListOf<FriendGroupInfo>()
    private val adapter by lazy { FriendGroupAdapter(datas) }
    private var layoutManager: LinearLayoutManager? = null
    private val viewModel by lazy { createViewModel(FriendGroupViewModel::class.java) }

    private val pageSize = 20
    /**
     * Zero-based page index. onLoadMore raises it before its request, and a failed result lowers
     * it again.
     */
    private var pageNum = 0
    /**
     * True while fewer rows are held than the server's total. For example, 40 held of a total of
     * 45 gives true.
     */
    private var isLoadMore = false

    /**
     * Resolved again on every access and null when the host is neither screen, in which case every
     * refresh call here is skipped.
     */
    private val refreshLayout: SmartRefreshLayout?
        get() = (activity as? UserFriendGroupActivity)?.refreshLayout
            ?: (parentFragment as? FindFragment)?.smartRefreshLayout

    private val inputView: InputView?
        get() = (activity as? UserFriendGroupActivity)?.inputView
            ?: (parentFragment as? FindFragment)?.inputView

    /** Own feed or the friends' feed: only these show the "N条新消息" header. */
    private val isOwnFeed: Boolean
        get() = userId.isEmpty() || userId == V2TIMManager.getInstance().loginUser

    /**
     * Inflated against the list for its layout params but not attached, because the adapter
     * attaches it as its header. It is only created when isOwnFeed is true.
     */
    private val headView: View by lazy {
        val v = layoutInflater.inflate(R.layout.layout_group_news_head, view?.findViewById<RecyclerView>(ViewIds.rvList), false)
        // A tap hides the count, asks the parent find tab to clear its unread mark, and opens the
        // news list.
        v.findViewById<TextView>(ViewIds.tvNews).setOnClickListener {
            it.visibilty(false)
            (parentFragment as? FindFragment)?.clearNotRead(1)
            startActivity(Intent(requireContext(), FriendGroupNewsActivity::class.java))
        }
        v
    }

    /**
     * Any delete-all event reloads from page 0. The listener is kept in a field so that onDestroy
     * can unregister the same instance.
     */
    private val deleteAllNotification = ITUINotification { _, _, _ -> onRefresh() }

    override fun getContentLayoutId(): Int = R.layout.fragment_friend_group

    override fun initView() {
        TUICore.registerEvent("friendGroupEvent", "deleteAllfriendGroupEvent", deleteAllNotification)
        val rvList = requireView().findViewById<RecyclerView>(ViewIds.rvList)
        layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        rvList.layoutManager = layoutManager
        // The header starts hidden and is shown only once friendGroupMessageCountLV reports a
        // count above 0.
        if (isOwnFeed) {
            adapter.setHeadView(headView)
            headView.findViewById<TextView>(ViewIds.tvNews).visibilty(false)
        }
        rvList.adapter = adapter
        adapter.onActionClickListener = actionListener
        rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Both ends default to 0 while there is no layout manager.
                val first = layoutManager?.findFirstVisibleItemPosition() ?: 0
                val last = layoutManager?.findLastVisibleItemPosition() ?: 0
                val position = GSYVideoManager.instance().playPosition
                // The playing row left the screen: release its player unless it is fullscreen.
                if (position >= 0 && (position < first || position > last)) {
                    if (!GSYVideoManager.isFullState(requireActivity())) {
                        GSYVideoManager.releaseAllVideos()
                        // Rebinds all rows so that none keeps the released player's state.
                        adapter.notifyDataSetChanged()
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Starting a drag closes the comment input together with its keyboard.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    inputView?.apply {
                        hideKeyboard()
                        visibility = View.GONE
                    }
                }
            }
        })
        // The input and the observers are set up before autoRefresh, whose refresh reaches
        // onRefresh; its result must find the observers already registered.
        configInput()
        observe()
        refreshLayout?.autoRefresh()
    }

    private val actionListener = object : FriendGroupListener {
        override fun onUserClick(v: View, item: FriendGroupInfo?) {
            item?.let { openCard(it.userId.toString()) }
        }

        override fun onPraiseUserClick(v: View, item: FriendGroupPraise?) {
            item?.let { openCard(it.userId.toString()) }
        }

        override fun onCommentUserClick(v: View, item: FriendGroupComment?) {
            item?.let { openCard(it.userId.toString()) }
        }

        override fun onCommentToUserClick(v: View, item: FriendGroupComment?) {
            // Only a comment with a non-null toUserId opens a card.
            item?.toUserId?.let { openCard(it.toString()) }
        }

        override fun onMoreClick(v: View, item: FriendGroupInfo?) {
            item?.let { showMoreMenu(v, it) }
        }

        override fun onDeleteClick(itemView: View, item: FriendGroupInfo?) {
            item ?: return
            TUIKitDialog(requireContext()).builder()
                .setCancelable(true)
                .setCancelOutside(true)
                .setDialogWidth(0.75f)
                .setContent("确定删除当前朋友圈")
                .setPositiveButton(getString(R.string.sure)) { viewModel.deleteFriendGroup(item) }
                .setNegativeButton(getString(R.string.cancel), null)
                .show()
        }

        override fun onCommentClick(v: View, info: FriendGroupInfo?, comment: FriendGroupComment) {
            // One's own comment can be deleted; anyone else's is answered.
            if (comment.userId == V2TIMManager.getInstance().loginUser) {
                CustomDialogUtils.getInstance().showSheetDialog(requireContext(), listOf(getString(R.string.delete))) {
                    info?.let { viewModel.deleteFriendGroupComment(it, comment) }
                }
            } else {
                openInput(comment)
            }
        }
    }

    private fun openCard(chatId: String) {
        // Ids that fail canToFriendDetail open nothing.
        if (chatId.canToFriendDetail()) {
            val intent = Intent(requireContext(), FriendCardActivity::class.java)
            intent.putExtra("chatId", chatId)
            intent.putExtra("friendSource", "AddSource_Type_friendGroup")
            startActivity(intent)
        }
    }

    /** The extra tells what the typed text answers: a moment (comment) or a comment (reply). */
    private fun openInput(extra: Any) {
        // The extra is set before the keyboard opens, so sendMessage sees the row or comment that
        // was tapped.
        inputView?.apply {
            visibility = View.VISIBLE
            setExtra(extra)
            showKeyBoard()
        }
    }

    private fun configInput() {
        val input = inputView ?: return
        input.disableAudioInput(true)
        input.disableMoreInput(true)
        input.addOnKeyBoardChangeListener { keyboardHeight, isShowing ->
            if (keyboardHeight == 0 && !isShowing) {
                inputView?.visibility = View.GONE
            }
        }
        input.setMessageHandler(object : InputView.MessageHandler {
            override fun sendMessage(message: TUIMessageBean?) {
                if (message is TextMessageBean) {
                    // A FriendGroupInfo extra sends type 0 on that moment. A FriendGroupComment
                    // extra sends type 1 on its moment, with the comment's id and its author's id.
                    // Any other extra sends nothing, but the input still closes.
                    when (val extra = inputView?.getExtra()) {
                        is FriendGroupInfo -> viewModel.commentMoment(extra.id, message.getText(), 0)
                        is FriendGroupComment -> viewModel.commentMoment(
                            extra.userMomentsId, message.getText(), 1, extra.id.toString(), extra.userId.toString()
                        )
                    }
                }
                inputView?.hideKeyboard()
                inputView?.visibilty(false)
            }

            override fun scrollToEnd() {
            }
        })
    }

    private fun observe() {
        viewModel.friendGroupLV.observe(this) {
            refreshLayout?.closeHeaderOrFooter()
            // The pair holds the requested page index and its result, which is null on failure.
            val (index, result) = it
            result?.rows?.let { rows ->
                // Page 0 replaces the list; later pages append.
                if (index == 0) {
                    datas.clear()
                }
                datas.addAll(rows)
                // With a total of 45 and 20 rows per page, pages 0 and 1 leave load-more on (20
                // and 40 held), and page 2 brings 45 held, which turns it off.
                isLoadMore = datas.size < result.total
                refreshLayout?.setEnableLoadMore(isLoadMore)
                adapter.notifyDataSetChanged()
            }
            // A failed page steps back, so the next load-more asks for it again.
            if (result == null && pageNum > 0) {
                pageNum--
            }
            // Runs on failures too, so an empty first page shows the empty text.
            resetEmpty()
        }
        viewModel.adDatasLV.observe(this) {
            if (it != null) {
                adapter.updateAds(it)
            }
        }
        viewModel.friendGroupMessageCountLV.observe(this) {
            val count = it ?: 0
            // The header count appears only on one's own or the friends' feed. The parent badge is
            // updated for any feed.
            if (isOwnFeed) {
                headView.findViewById<TextView>(ViewIds.tvNews).visibilty(count > 0)
                headView.findViewById<TextView>(ViewIds.tvNews).text = "${count}条新消息"
            }
            (parentFragment as? FindFragment)?.showFriendGroupNotRead(count)
        }
        viewModel.momentDetailLV.observe(this) {
            if (it != null) {
                adapter.refreshNewItem(it)
            }
        }
        viewModel.commentLV.observe(this) {
            val (isSuccess, momentId) = it
            if (isSuccess) {
                // A successful comment fetches that moment again, and momentDetailLV then swaps in
                // the fresh row.
                viewModel.getMomentDetail(momentId.toString())
            }
        }
        viewModel.deleteFriendGroupCommentLV.observe(this) {
            val (isSuccess, item) = it
            if (isSuccess) adapter.refreshItem(item)
        }
        viewModel.praiseLV.observe(this) {
            val (isSuccess, item) = it
            if (isSuccess) adapter.refreshItem(item)
        }
        viewModel.deleteLV.observe(this) {
            val (isSuccess, item) = it
            if (isSuccess) {
                adapter.removeItem(item)
                resetEmpty()
            }
        }
    }

    private fun resetEmpty() {
        view?.findViewById<TextView>(ViewIds.tvEmpty)?.visibilty(datas.isEmpty())
    }

    fun onRefresh() {
        // Uses the flag from the last loaded page until page 0 returns.
        refreshLayout?.setEnableLoadMore(isLoadMore)
        pageNum = 0
        viewModel.getFriendGroupList(pageNum, pageSize, userId)
        // The news count and the ads are loaded only for one's own or the friends' feed.
        if (isOwnFeed) {
            viewModel.getFriendGroupMessageCount()
            viewModel.getAdList()
        }
    }

    fun onLoadMore() {
        // A failed request is undone by the friendGroupLV observer, which lowers pageNum again.
        pageNum++
        viewModel.getFriendGroupList(pageNum, pageSize, userId)
    }

    /**
     * Kept so that each menu item can dismiss the popup it belongs to.
     */
    private var moreMenuDialog: PopupWindow? = null

    /** Like / comment / save-goods menu beside the row's more button. */
    private fun showMoreMenu(v: View, item: FriendGroupInfo) {
        val width = ScreenUtil.dip2px(200f)
        val height = ScreenUtil.dip2px(30f)
        val layout = layoutInflater.inflate(R.layout.layout_friend_group_more, null)
        layout.findViewById<TextView>(ViewIds.tvComplaint).visibility = View.GONE
        // The like item becomes cancel when the moment is already liked, and a tap sends the
        // opposite of isLike. The result arrives through praiseLV.
        layout.findViewById<TextView>(ViewIds.tvPraise).text = getString(if (item.isLike) R.string.cancel else R.string.praise)
        layout.findViewById<TextView>(ViewIds.tvPraise).setOnClickListener {
            moreMenuDialog?.dismiss()
            viewModel.modifyPraise(!item.isLike, item)
        }
        // The save item appears only when both orderNumber and orderName are non-null.
        layout.findViewById<TextView>(ViewIds.tvCollect).visibilty(item.orderNumber != null && item.orderName != null)
        layout.findViewById<TextView>(ViewIds.tvCollect).setOnClickListener {
            moreMenuDialog?.dismiss()
            viewModel.collectionCommodity(item.id.toString())
        }
        // Forward only closes the menu.
        layout.findViewById<TextView>(ViewIds.tvForward).setOnClickListener {
            moreMenuDialog?.dismiss()
        }
        layout.findViewById<TextView>(ViewIds.tvComment).setOnClickListener {
            moreMenuDialog?.dismiss()
            openInput(item)
        }
        moreMenuDialog = PopupWindow(layout, width, height).apply {
            // Outside-touchable together with focusable lets a touch outside the popup dismiss it.
            isOutsideTouchable = true
            isFocusable = true
        }
        // The x offset puts the menu 10dp to the left of the anchor. At a density of 3, with
        // height 90px and an anchor 60px tall, the y offset is -90 + 15 = -75, so both centres
        // line up.
        moreMenuDialog?.showAsDropDown(v, -ScreenUtil.dip2px(10f) - width, -height + (height - v.height) / 2)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any video still playing and removes the delete-all listener registered in
        // initView.
        GSYVideoManager.releaseAllVideos()
        TUICore.unRegisterEvent(deleteAllNotification)
    }
}

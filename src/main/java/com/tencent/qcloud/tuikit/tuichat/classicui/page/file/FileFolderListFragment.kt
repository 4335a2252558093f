/*
 * Shows a paged, pull-to-refresh list of folders loaded through CollectionViewModel, and lets the
 * user open, star, reorder, edit, delete and share them. initView wires the LiveData observers and
 * then calls autoRefresh, so onRefresh requests page 0 and folderListLV fills the adapter. Sharing
 * is a chain. shareFolder feeds shareFolderLV, which fills bobFileMessages. In chat mode those
 * messages go back to the host activity. Otherwise the forward picker opens, and its result in
 * onActivityResult either sends the messages or creates a group whose createGroupLV observer sends
 * them. Dragging a row swaps ranks one neighbour at a time and pushes each swap to the server.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.TUIConfig
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.activities.BaseFragment
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.ChatGroupViewModel
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.getMaxByteStr
import com.tencent.qcloud.tuicore.util.moremenu.PopIndicatorDrawable
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.BobFileMessage
import com.tencent.qcloud.tuikit.tuichat.bean.FolderBean
import java.util.Collections

/**
 * When isChat is true, tapping a row sends that folder and shared results are returned to the host
 * activity. The long-press menu and drag reordering are disabled, and per-row check boxes are
 * shown for multi-select.
 */
class FileFolderListFragment(private val isChat: Boolean = false) : BaseFragment() {
    // Views of fragment_file.xml.
    private val refreshLayout get() = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
    /**
     * Each access looks the view up again through requireView, so these getters only work between
     * view creation and view destruction.
     */
    private val rvFileList get() = requireView().findViewById<RecyclerView>(R.id.rvFileList)

    /**
     * Created lazily on first use, which happens inside initView when the observers are
     * registered.
     */
    internal val viewModel: CollectionViewModel by lazy {
        createViewModel(CollectionViewModel::class.java)
    }

    private val chatGroupViewModel: ChatGroupViewModel by lazy {
        createViewModel(ChatGroupViewModel::class.java)
    }


    /**
     * Zero-based page index sent with every request. onLoadMore increments it before the request,
     * and the folderListLV observer rolls it back when a page comes back null.
     */
    private var pageNum: Int = 0
    /**
     * Filled by the shareFolderLV observer and read later by onActivityResult and the
     * createGroupLV observer. It holds the folders from the most recent share until the next share
     * clears it.
     */
    private val bobFileMessages = mutableListOf<BobFileMessage>()
    private val pageSize = 20
    /**
     * Search key passed to every page request. Only refreshData changes it, and null means no
     * filter.
     */
    private var curKey: String? = null

    override fun getContentLayoutId() = R.layout.fragment_file

    override fun initView() {
        rvFileList.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rvFileList.adapter = adapter
        adapter.setEmptyView(R.layout.layout_file_empty)
        // second is the refresh flag, where 0 replaces the list and anything else appends; third
        // is the page. Load more stays enabled while fewer rows are shown than total. With total
        // 45 and pageSize 20, pages 0 and 1 give 40 rows, so it stays on; page 2 reaches 45, so it
        // is turned off.
        viewModel.folderListLV.observe(this) {
            // Runs before the result is checked, so the spinner also stops when the page is null.
            refreshLayout.closeHeaderOrFooter()
            val refresh = it.second as Int
            val pageData = it.third
            if (pageData != null) {
                val data = pageData.rows
                if (data != null) {
                    if (refresh == 0) {
                        adapter.setList(data)
                    } else {
                        adapter.addData(data)
                    }
                    // The helper is built once and attached after every page. ItemTouchHelper
                    // ignores a second attach to the same RecyclerView.
                    if (helper == null) {
                        helper = ItemTouchHelper(callback)
                    }
                    helper?.attachToRecyclerView(rvFileList)
                    refreshLayout.setEnableLoadMore(adapter.data.size < pageData.total)
                }
            }
            // A failed load-more page is requested again on the next pull. After a refresh pageNum
            // is already 0, so it is left unchanged.
            if (pageData == null && pageNum > 0) {
                pageNum--
            }
        }

        // Rebuilds bobFileMessages from the shared folders, turning a null image URL into an empty
        // string.
        viewModel.shareFolderLV.observe(this) { messages ->
            messages?.let {
                bobFileMessages.clear()
                messages.map { file ->
                    val bobFileMessage = BobFileMessage(
                        file.shareFolderId,
                        file.shareImgUrl ?: "",
                        file.shareFolderName,
                        file.shareAddress,
                        file.shareUserId
                    )
                    bobFileMessages.add(bobFileMessage)
                }
                // In chat mode the messages are returned as "bobData" and the host activity
                // closes. Otherwise the forward picker opens with request 1011, and its answer is
                // handled in onActivityResult.
                if (isChat) {
                    requireActivity().apply {
                        setResult(Activity.RESULT_OK, Intent().apply {
                            putExtra("bobData", bobFileMessages.toTypedArray())
                        })
                        finish()
                    }
                } else {
                    //弹出分享
                    TUICore.startActivity(this, "ForwardSelectActivity", null, 1011)
                }
            }
        }

        // second is the folder that was deleted; the row is removed only when first reports
        // success.
        viewModel.deleteFolderLV.observe(this) {
            if (it.first) {
                adapter.remove(it.second)
            }
        }

        // first is success, second the created group and third its name. Nothing is sent if the
        // group id is null or empty. Otherwise every agreeing member gets an invite message, then
        // every pending bobFileMessage is sent to the new group.
        chatGroupViewModel.createGroupLV.observe(this) {
            if (it.first) {
                val groupID = it.second?.groupId
                val groupName = it.third
                if (!groupID.isNullOrEmpty()) {
                    it.second?.agreeGroupList?.forEach { member ->
                        val map = HashMap<String, Any?>()
                        map["chatId"] = member.userId
                        map["chatName"] = member.nickName
                        map["inviteId"] = member.id
                        map["groupId"] = groupID
                        map["groupNickName"] = groupName
                        TUICore.callService(
                            "TUIChatService",
                            "sendInviteJoinGroupMessage",
                            map
                        )
                    }
                    bobFileMessages.forEach { message ->
                        val map = HashMap<String, Any?>()
                        map["chatId"] = groupID
                        map["chatName"] = groupName
                        map["isGroupChat"] = true
                        map["bobFileId"] = message.folderId ?: ""
                        map["bobFileName"] = message.folderName ?: ""
                        map["bobFileLocation"] = message.address ?: ""
                        map["bobFileHead"] = message.imgUrl ?: ""
                        TUICore.callService(
                            "TUIChatService",
                            "sendBobFileMessage",
                            map
                        )
                    }
                }
            }
        }

        // After a successful star toggle the list reloads from page 0 through onRefresh.
        viewModel.starLV.observe(this) {
            if (it.first) {
                refreshLayout.autoRefresh()
            }
        }

        // Returning true consumes the long press. showMoreMenu itself returns at once in chat
        // mode.
        adapter.setOnItemLongClickListener { _, view, position ->
            showMoreMenu(view, adapter.getItem(position))
            true
        }

        // Tapping the star icon flips isTop for that row; the reload follows from starLV.
        adapter.addChildClickViewIds(R.id.ivMark)
        adapter.setOnItemChildClickListener { _, _, position ->
            val item = adapter.getItem(position)
            viewModel.starFolder(item, !item.isTop)
        }

        // In chat mode the folder is sent after a confirm dialog. Otherwise the detail screen
        // opens with request 142, and a RESULT_OK with data from it is passed on to the host
        // activity.
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            if (isChat) {
                sendMessage(listOf(item))
            } else {
                val intent = Intent(activity, FileFolderDetailActivity::class.java)
                intent.putExtra("folderId", item.id)
                intent.putExtra("isChat", isChat)
                startActivityForResult(intent, 142)
            }
        }
        // onRefresh turns load more off until the first page's observer checks total again. Both
        // callbacks reuse curKey, so paging keeps the current search.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum++
                viewModel.getFolderList(curKey, pageNum, pageSize)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshLayout.setEnableLoadMore(false)
                pageNum = 0
                viewModel.getFolderList(curKey, pageNum, pageSize)
            }
        })

        // Triggers the first load through onRefresh.
        refreshLayout.autoRefresh()
    }


    /**
     * The group name is the own nickname followed by each chosen name, comma-separated and cut by
     * getMaxByteStr(30). The members are the logged-in user plus each chosen id. Picks ("u1","B")
     * and ("u2","C") give "Me,B,C" and members [me, u1, u2]. The result arrives in createGroupLV.
     */
    private fun createNewGroup(list: ArrayList<Triple<String, String, Boolean>>) {
        val buffer = StringBuffer()
        val userLogin = V2TIMManager.getInstance().loginUser
        buffer.append(TUIConfig.getSelfNickName())
        val memberList = mutableListOf(userLogin)
        list.map {
            buffer.append(",").append(it.second)
            memberList.add(it.first)
        }
        val groupName = buffer.toString()
        chatGroupViewModel.createGroup(memberList, groupName.getMaxByteStr(30))
    }

    /**
     * Builds a popup anchored under the pressed row, offset by half its width. The star entry's
     * label reflects the folder's current isTop.
     */
    private fun showMoreMenu(view: View, bean: FolderBean) {
        if (isChat) return
        val popWidth = ScreenUtil.dip2px(180f)
        val popHeight = ScreenUtil.dip2px(50f)
        val contentView = layoutInflater.inflate(R.layout.dialog_file_menu, null)
        contentView.findViewById<TextView>(R.id.tvMark).apply {
            text = if (bean.isTop) {
                "取消置顶"
            } else {
                "置顶"
            }
        }
        contentView.findViewById<TextView>(R.id.tvShare).text =
            if (isChat) "发送" else "转发"
        contentView.findViewById<TextView>(R.id.tvModify).setOnClickListener {
            moreMenuDialog?.dismiss()
            // Opens the edit screen with the folder as "bobData" using request 113. A RESULT_OK
            // from it reloads the list with the current key.
            startActivityForResult(Intent(
                requireContext(),
                CreateFolderActivity::class.java
            ).apply { putExtra("bobData", bean) },113)
        }
        contentView.findViewById<TextView>(R.id.tvShareFriendGroup).setOnClickListener {
            TUICore.startActivity(
                "PublicActivity",
                Bundle()
            )
        }

        // Shares only this folder; the result flows through shareFolderLV.
        contentView.findViewById<TextView>(R.id.tvShare).setOnClickListener {
            moreMenuDialog?.dismiss()
            if (isChat) {
                TUIKitDialog(requireContext())
                    .builder()
                    .setCancelable(true)
                    .setCancelOutside(true)
                    .setTitle(getString(com.tencent.qcloud.tuicore.R.string.notify))
                    .setDialogWidth(0.75f)
                    .setContent("确认发送该消息？")
                    .setPositiveButton(getString(com.tencent.qcloud.tuicore.R.string.sure)) {
                        viewModel.shareFolder(arrayListOf(bean.id.toString()))
                    }.setNegativeButton(getString(com.tencent.qcloud.tuicore.R.string.cancel), null)
                    .show()
            } else {
                viewModel.shareFolder(arrayListOf(bean.id.toString()))
            }

        }
        // Deletes only after confirmation. The row disappears in the deleteFolderLV observer, not
        // here.
        contentView.findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            moreMenuDialog?.dismiss()
            TUIKitDialog(activity).builder()
                .setCancelable(true)
                .setCancelOutside(true)
                .setContent("是否要删除该文件夹？")
                .setTitle("提示")
                .setDialogWidth(0.75f)
                .setPositiveButton(getString(com.tencent.qcloud.tuicore.R.string.sure)) {

                    viewModel.deleteFolder(bean)
                }.setNegativeButton(getString(com.tencent.qcloud.tuicore.R.string.cancel), null)
                .show()
        }
        contentView.findViewById<TextView>(R.id.tvMark).setOnClickListener {
            moreMenuDialog?.dismiss()
            viewModel.starFolder(bean, !bean.isTop)
        }

        (activity as? BaseActivity)?.hideKeyBoard()
        // Kept in moreMenuDialog so each menu action can dismiss it. Focusable plus
        // outside-touchable makes a tap elsewhere close it.
        moreMenuDialog = PopupWindow(contentView, popWidth, popHeight).apply {
            setBackgroundDrawable(
                PopIndicatorDrawable(
                    view,
                    contentView,
                    ScreenUtil.dip2px(5f),
                    ScreenUtil.dip2px(5f)
                )
            )
            isOutsideTouchable = true
            isFocusable = true
            showAsDropDown(view, view.width / 2, 0)
        }
    }

    /**
     * checkData is the multi-select set used by sendMessage in chat mode. It is only changed by
     * the check icon and is never cleared here.
     */
    private val adapter = object : BaseQuickAdapter<FolderBean, BaseViewHolder>(R.layout.item_file) {
        val checkData: MutableList<FolderBean> by lazy {
            mutableListOf()
        }

        @SuppressLint("SetTextI18n")
        override fun convert(holder: BaseViewHolder, item: FolderBean) {
            GlideEngine.loadImage(
                holder.itemView.findViewById<ShadeImageView>(R.id.ivHead),
                if (item.collectImg.isNullOrEmpty()) "" else item.collectImg,
                R.drawable.icon_folder
            )
            // The check icon is hidden outside chat mode.
            holder.setText(R.id.tvName, item.name).setGone(R.id.ivCheck, !isChat())
            holder.itemView.findViewById<ImageView>(R.id.ivMark).isSelected = item.isTop
            holder.itemView.findViewById<ImageView>(R.id.ivCheck).isSelected =
                checkData.contains(item)
            // Toggles membership in checkData, then rebinds every row so each check icon shows the
            // new state.
            holder.itemView.findViewById<ImageView>(R.id.ivCheck).setOnClickListener {
                if (checkData.contains(item)) {
                    checkData.remove(item)
                } else {
                    checkData.add(item)
                }
                notifyDataSetChanged()
            }
            // The address line is upload address followed by area address, hidden when the result
            // is empty.
            val uploadAddress = item.uploadAddress + item.uploadAreaAddress
            holder.itemView.findViewById<TextView>(R.id.tvAddress).visibilty(!uploadAddress.isNullOrEmpty())
            holder.itemView.findViewById<TextView>(R.id.tvAddress).text = uploadAddress
            // Long press on the avatar starts a drag by hand, because isLongPressDragEnabled is
            // false. It is ignored in chat mode.
            holder.itemView.findViewById<ShadeImageView>(R.id.ivHead)
                .setOnLongClickListener {
                    if (isChat.not()) {
                        helper?.startDrag(holder)
                    }
                    true
                }
        }
    }

    private var helper: ItemTouchHelper? = null
    /**
     * Allows vertical drags only, and swipe flags are 0, so onSwiped never has work.
     */
    private val callback = object : ItemTouchHelper.Callback() {
        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
        }

        override fun isLongPressDragEnabled(): Boolean {
            return false
        }

        // A move between a starred and an unstarred row is refused, which keeps the two groups
        // apart. The dragged item moves one slot at a time, and at each slot ranks are exchanged
        // and saved before the list entries swap. Moving from 1 to 3 swaps (1,2), then (2,3); the
        // item ends at 3 and the two others shift up by one.
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val fromPosition = viewHolder.absoluteAdapterPosition
            val toPosition = target.absoluteAdapterPosition
            if (adapter.getItem(fromPosition).isTop != adapter.getItem(toPosition).isTop) {
                return false
            }
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    onItemSwip(adapter.getItem(i)!!, adapter.getItem(i + 1)!!)
                    Collections.swap(
                        adapter.data,
                        i,
                        i + 1
                    )
                }
            } else {
                // Upward moves mirror this, walking from fromPosition down to toPosition+1 and
                // swapping each slot with the one above it.
                for (i in fromPosition downTo toPosition + 1) {
                    onItemSwip(adapter.getItem(i - 1)!!, adapter.getItem(i)!!)
                    Collections.swap(
                        adapter.data,
                        i,
                        i - 1
                    )
                }
            }
            // The adapter is told of a single move after all swaps, because the list already
            // matches the final order.
            adapter.notifyItemMoved(fromPosition, toPosition)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

        }
    }

    /**
     * Exchanges the two ranks and sends both ids with their new ranks in one request. Ranks 5 and
     * 7 become 7 and 5.
     */
    private fun onItemSwip(bean1: FolderBean, bean2: FolderBean) {
        val temp = bean2.rank
        bean2.rank = bean1.rank
        bean1.rank = temp
        val fileRequest: MutableList<Map<String, Any?>> = ArrayList()
        fileRequest.add(mapOf("id" to bean1.id, "rank" to bean1.rank))
        fileRequest.add(mapOf("id" to bean2.id, "rank" to bean2.rank))
        viewModel.updateFolderRank(fileRequest)
    }

    /**
     * Asks for confirmation, then shares all given folders by id string; the result continues in
     * shareFolderLV.
     */
    private fun realSend(list: List<FolderBean>) {
        showConsumHint {
            val ids = arrayListOf<String>()
            list.forEach {
                ids.add(it.id.toString())
            }
            viewModel.shareFolder(ids)
        }
    }

    /**
     * Stores the key and triggers a refresh, so onRefresh and later pages use it.
     */
    fun refreshData(key: String? = null) {
        curKey = key
        refreshLayout.autoRefresh()
    }

    /**
     * An explicit non-empty list takes priority. Otherwise the checked rows are sent, and a toast
     * appears when nothing is checked.
     */
    fun sendMessage(list: List<FolderBean>? = null) {
        if (list.isNullOrEmpty()) {
            if (adapter.checkData.isEmpty()) {
                ToastUtil.toastShortMessage("请选择要发送的文件夹")
                return
            }
            realSend(adapter.checkData)
        } else {
            realSend(list)
        }
    }

    private var moreMenuDialog: PopupWindow? = null

    fun isChat() = isChat

    /**
     * block runs only from the positive button; cancel does nothing.
     */
    private fun showConsumHint(block: () -> Unit) {
        TUIKitDialog(requireContext())
            .builder()
            .setCancelable(true)
            .setCancelOutside(true)
            .setTitle(getString(com.tencent.qcloud.tuicore.R.string.notify))
            .setDialogWidth(0.75f)
            .setContent("确认发送消息？")
            .setPositiveButton(getString(com.tencent.qcloud.tuicore.R.string.sure)) {
                block()
            }.setNegativeButton(getString(com.tencent.qcloud.tuicore.R.string.cancel), null)
            .show()
    }

    /**
     * Request 142 passes the detail screen's extras to the host activity and closes it. Request
     * 113 reloads the list. Request 1011 with result 1011 carries the chosen conversations as (id,
     * name, isGroup) triples.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == AppCompatActivity.RESULT_OK && requestCode == 142 && data != null) {
            requireActivity().setResult(
                AppCompatActivity.RESULT_OK,
                Intent().apply { putExtras(data) })
            requireActivity().finish()
        }
        if (resultCode == AppCompatActivity.RESULT_OK && requestCode == 113){
            refreshData(curKey)
        }
        if (requestCode == 1011 &&
            resultCode == 1011 && data != null
        ) {
            val mData: ArrayList<Triple<String, String, Boolean>>? =
                data.getSerializableExtra("forward_select_conversation_key") as ArrayList<Triple<String, String, Boolean>>?
            val isCreate = data.getBooleanExtra("newCreate", false)
            mData?.let {
                // A new conversation with more than one target creates a group first. Otherwise
                // every pending message goes to every chosen conversation, so 2 conversations and
                // 3 folders make 6 calls.
                if (isCreate && it.size > 1) {
                    createNewGroup(it)
                } else {
                    it.forEach { triple ->
                        bobFileMessages.forEach { message ->
                            val chatId = triple.first
                            val chatName = triple.second
                            val map = HashMap<String, Any?>()
                            map["chatId"] = chatId
                            map["chatName"] = chatName
                            map["isGroupChat"] = triple.third
                            map["bobFileId"] = message.folderId ?: ""
                            map["bobFileName"] = message.folderName ?: ""
                            map["bobFileLocation"] = message.address ?: ""
                            map["bobFileHead"] = message.imgUrl ?: ""
                            TUICore.callService(
                                "TUIChatService",
                                "sendBobFileMessage",
                                map
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}

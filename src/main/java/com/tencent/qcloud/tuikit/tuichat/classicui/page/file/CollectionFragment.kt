/*
 * Shows one user's collected items as a paged list, filtered by a search key and an optional
 * folder, and lets the user preview, pin, remark on, delete, reorder, forward or send them. Pages
 * come from CollectionViewModel.getCollectList. The collectListLV observer replaces the list for
 * page 0 and appends later pages. Forwarding opens ForwardSelectActivity with request code 1011;
 * onActivityResult then either forwards at once or first creates a group through
 * ChatGroupViewModel and forwards when createGroupLV reports back. The listeners and observers
 * share pageNum, curKey, curCollect and forwardDatas, so their order of updates matters.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.TUIConfig
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.activities.BaseFragment
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.util.BaseViewHolder
import com.tencent.qcloud.tuicore.util.ChatGroupViewModel
import com.tencent.qcloud.tuicore.util.OnSureClickListener
import com.tencent.qcloud.tuicore.util.PermissionRequester
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.getMaxByteStr
import com.tencent.qcloud.tuicore.util.moremenu.PopIndicatorDrawable
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuicore.util.startPreview
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.Collect
import com.tencent.qcloud.tuikit.tuichat.classicui.page.ShowMapLocationActivity
import java.util.Collections

/**
 * folderId and userId are passed to every getCollectList call. An empty userId means the list
 * belongs to the logged-in user, which enables dragging and the long-press menu. isChat switches
 * item clicks to sending, and isFile hides some menu entries.
 */
class CollectionFragment(val folderId: Long? = null,
                         val itemBgResId: Int = com.tencent.qcloud.tuicore.R.drawable.color_f9f9f9_r10,
                         val userId: String = "", val isChat:Boolean =false, val isFile:Boolean = false) : BaseFragment() {
    private val viewModel: CollectionViewModel by lazy { createViewModel(CollectionViewModel::class.java) }
    private val chatGroupViewModel: ChatGroupViewModel by lazy { createViewModel(ChatGroupViewModel::class.java) }
    /**
     * The adapter's second argument is true when userId is empty or equals the logged-in user.
     */
    private val adapter = CollectionAdapter(itemBgResId,userId.isEmpty() || userId== V2TIMManager.getInstance().loginUser)
    /**
     * Stays null until the first page of results arrives; until then the long-press drag start in
     * initView does nothing.
     */
    private var helper : ItemTouchHelper?=null
    /**
     * Zero-based page index. onLoadMore raises it before the request, and the collectListLV
     * observer lowers it again when no result comes back.
     */
    private var pageNum = 0
    private val pageSize = 20
    /**
     * Search key set by refreshData and reused by every later reload, including the reloads after
     * a pin or a remark change.
     */
    private var curKey: String? = null
    /**
     * Set by the single-item forward entry. onActivityResult reads it with !! whenever
     * multi-choice is off.
     */
    private var curCollect:Collect? = null

    /**
     * Holds the items to forward while a new group is being created; the createGroupLV observer
     * consumes them.
     */
    private var forwardDatas: List<Collect>? = null

    private var moreMenuDialog: PopupWindow? = null




    /**
     * Allows only vertical drags and no swipes. Long-press dragging is disabled, so drags start
     * only through helper.startDrag in onItemPicLongClick.
     */
    private val callback = object : ItemTouchHelper.Callback(){

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            var dragFlags: Int = ItemTouchHelper.UP or ItemTouchHelper.DOWN
            return makeMovementFlags(dragFlags, 0)
        }

        override fun isLongPressDragEnabled(): Boolean {
            return false
        }

        // Moves the item one neighbour at a time, and each step also swaps ranks and posts an
        // update. For example, dragging from 2 to 4 swaps (2,3) and then (3,4), which sends two
        // rank updates.
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            //当被拖拽的ViewHolder从之前的位置移动到目标位置的时候被调用。
            val fromPosition = viewHolder.absoluteAdapterPosition
            val toPosition = target.absoluteAdapterPosition
            // onItemSwip runs before each Collections.swap, so getItem reads the items at their
            // pre-swap positions.
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    onItemSwip(adapter.getItem(i),adapter.getItem(i + 1))
                    Collections.swap(adapter.getDatas(), i, i + 1)
                }
            } else {
                // For an upward drag, for example from 4 to 2, the loop swaps (3,4) and then
                // (2,3).
                for (i in fromPosition downTo toPosition + 1) {
                    onItemSwip(adapter.getItem(i - 1),adapter.getItem(i))
                    Collections.swap(adapter.getDatas(), i, i - 1)
                }
            }

            // The backing list is already reordered at this point, so only the view animation is
            // left.
            adapter.notifyItemMoved(fromPosition, toPosition)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {

        }

    }



    /**
     * The group name is the own nickname followed by ", name" for each selected target, cut down
     * by getMaxByteStr with a limit of 30. The member list starts with the own id, then each
     * target's first value. The forwarding itself waits for createGroupLV.
     */
    private fun createNewGroup(list: ArrayList<Triple<String,String,Boolean>>, forwardDatas: List<Collect>){
        this.forwardDatas = forwardDatas
        val selfID = V2TIMManager.getInstance().loginUser
        val buffer = StringBuffer()
        buffer.append(TUIConfig.getSelfNickName())
        val memberIDList = java.util.ArrayList<String>()
        memberIDList.add(selfID)
        list.forEach {
            buffer.append(",").append(it.second)
            memberIDList.add(it.first)
        }
        val nameStr = buffer.toString()
        val getStrWholubCount = getMaxByteStr(nameStr, 30)
        chatGroupViewModel.createGroup(memberIDList, getStrWholubCount)
    }

    /**
     * Exchanges the two rank values, so ranks 5 and 7 become 7 and 5. Both id/rank pairs go to the
     * server in one updateCollectRank call.
     */
    private fun onItemSwip( fromCollect:Collect,toCollect:Collect){
        val preRank = fromCollect.rank
        val curRank = toCollect.rank
        toCollect.rank = preRank
        fromCollect.rank = curRank
        val collectList = arrayListOf<Map<String,Any>>()
        collectList.add(mapOf("id" to fromCollect.id,"rank" to fromCollect.rank))
        collectList.add(mapOf("id" to toCollect.id,"rank" to toCollect.rank))
        viewModel.updateCollectRank(collectList)

    }

    /**
     * On confirmation, returns the items to the host activity as a "bobData" array with RESULT_OK
     * and finishes it. Cancelling leaves everything unchanged.
     */
    private fun sendCollects(list:List<Collect>){
        TUIKitDialog(requireContext()).builder()
                .setCancelable(true)
                .setCancelOutside(true)
                .setTitle(getString(com.tencent.qcloud.tuicore.R.string.notify))
                .setDialogWidth(0.75f)
                .setContent("确认发送该消息？")
                .setPositiveButton(getString(com.tencent.qcloud.tuicore.R.string.sure)) {
                    "========>${list[0].type}"
                    // The result is read by whichever activity started the host activity for a
                    // result.
                    requireActivity().setResult(Activity.RESULT_OK, Intent().apply {
                        putExtra("bobData",list.toTypedArray())
                    })
                    requireActivity().finish()
                }
                .setNegativeButton(getString(com.tencent.qcloud.tuicore.R.string.cancel), null)
                .show()
    }

    /**
     * Builds a new PopupWindow each time it is called. The menu is 180dp wide when there is no
     * folder and the item type is not 1, otherwise 140dp, and it is 50dp tall.
     */
    private fun showMoreMenu(view:View,entity: Collect){
        if (isChat) return
        val mWidth = ScreenUtil.dip2px(if (folderId==null && entity.type!=1) 180f else 140f)
        val mHeight =  ScreenUtil.dip2px(50f)


        val moreView = layoutInflater.inflate(R.layout.dialog_collect_menu, null)
        // In file mode the multi-choice entry and both remark entries are hidden.
        if (isFile){
            moreView.findViewById<TextView>(R.id.tvMutliChoose).visibility = View.GONE
            moreView.findViewById<TextView>(R.id.tvModifyRemark).visibility = View.GONE
            moreView.findViewById<TextView>(R.id.tvModifyRemark2).visibility = View.GONE
        }
        moreView.findViewById<TextView>(R.id.tvShare).text = if (isChat) "发送" else "转发"
        // Stores the entity in curCollect before asking for storage permission, because
        // onActivityResult needs it later. A denial does nothing. A grant opens
        // ForwardSelectActivity with request code 1011.
        moreView.findViewById<TextView>(R.id.tvShare).setOnClickListener {
            moreMenuDialog?.dismiss()
            curCollect = entity
            PermissionRequester.permission("android.permission-group.STORAGE").callback(object : PermissionRequester.SimpleCallback{
                override fun onDenied() {
                }

                override fun onGranted() {
                    TUICore.startActivity(this@CollectionFragment, "ForwardSelectActivity", null, 1011)
                }

            }).request()

        }

        // Sends the entered remark with the item id. If the update succeeds, updateCollectRemarkLV
        // reloads the list from page 0.
        moreView.findViewById<TextView>(R.id.tvModifyRemark2).setOnClickListener {
            moreMenuDialog?.dismiss()
            TUIKitDialog(context).builder()
                .setCancelable(true)
                .setCancelOutside(true)
                .setTitle(getString(com.tencent.qcloud.tuicore.R.string.notify))
                .showEdit("请输入备注信息")
                .setDialogWidth(0.75f)
                .setPositiveButton2(getString(com.tencent.qcloud.tuicore.R.string.sure), object : OnSureClickListener {
                    override fun onClick(v: View) {

                    }

                    override fun onSure(inputContent: String) {
                        viewModel.updateCollectRemark(entity.id, inputContent)
                    }

                })
                .setNegativeButton(getString(com.tencent.qcloud.tuicore.R.string.cancel)) {

                }.show()
        }

        // Switches the adapter into multi-choice mode, shows the batch action bar, and tells a
        // FileFolderDetailActivity host to show its own multi-choice state.
        moreView.findViewById<TextView>(R.id.tvMutliChoose).setOnClickListener {
            moreMenuDialog?.dismiss()
            adapter.setMutiChoose(true)
            requireView().findViewById<TextView>(R.id.tvMutlFollow).text = if (isChat) "发送" else "转发"
            visibilty(requireView().findViewById<Group>(R.id.groupMenu),true)
            adapter.notifyDataSetChanged()
            if (activity is FileFolderDetailActivity)(activity as FileFolderDetailActivity).showMutliChoose(true)
        }

        // Only sends the delete request; the row is removed later by the deleteCollectLV observer
        // once the server reports success.
        moreView.findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            moreMenuDialog?.dismiss()
            TUIKitDialog(activity).builder()
                .setCancelable(true)
                .setCancelOutside(true)
                .setContent("是否要删除该收藏？")
                .setTitle("提示")
                .setDialogWidth(0.75f)
                .setPositiveButton(getString(com.tencent.qcloud.tuicore.R.string.sure)) {
                    viewModel.deleteCollect(mutableListOf(entity))
                }
                .setNegativeButton(getString(com.tencent.qcloud.tuicore.R.string.cancel), null)
                .show()
        }

        // Despite its id, this entry pins the item. If that succeeds, setTopLV reloads the list.
        moreView.findViewById<TextView>(R.id.tvModifyRemark).setOnClickListener {
            moreMenuDialog?.dismiss()
            TUIKitDialog(activity).builder()
                .setCancelable(true)
                .setCancelOutside(true)
                .setContent("是否要置顶该收藏？")
                .setTitle("提示")
                .setDialogWidth(0.75f)
                .setPositiveButton(getString(com.tencent.qcloud.tuicore.R.string.sure)) {
                    viewModel.setTopCollect(entity.id)
                }
                .setNegativeButton(getString(com.tencent.qcloud.tuicore.R.string.cancel), null)
                .show()
        }

        if(activity is BaseActivity)(activity as BaseActivity).hideKeyBoard()
        // The popup is focusable and touchable from outside, so a tap outside closes it. It is
        // anchored half the anchor view's width to the right.
        moreMenuDialog = PopupWindow(moreView, mWidth, mHeight)
        moreMenuDialog?.setBackgroundDrawable(
            PopIndicatorDrawable(
                view,
                moreView,
                ScreenUtil.dip2px(5f),
                ScreenUtil.dip2px(5f)
            )
        )
        moreMenuDialog?.isOutsideTouchable = true
        moreMenuDialog?.isFocusable = true
        moreMenuDialog?.showAsDropDown(view, view.width/2, 0)
    }

    /**
     * Collects every previewable item in the loaded list, in adapter order. Type 2 uses content as
     * an image. Type 3 uses localFilePath, falling back to content, as a video. Type 4 uses the
     * sound's localPath, falling back to soundUrl, as audio. Items without a path, and all other
     * types, are skipped. position indexes the clicked item within this filtered list: for [image,
     * text, video (clicked)] the list is [image, video] and position is 1. If the clicked item was
     * skipped, position stays 0.
     */
    private fun startPreView(entity:Collect) {
        val localMedias = arrayListOf<LocalMedia>()
        var position = 0
        adapter.getDatas().forEach {
            when (it.type) {
                2 -> {
                        val media = LocalMedia()
                        media.path = it.content
                        media.mimeType = "image/jpeg"
                        media.fileName = "图片"
                        localMedias.add(media)
                        if (it.id == entity.id) position = localMedias.size - 1
                }

                3 -> {
                    val path =if (!it.localFilePath.isNullOrEmpty())it.localFilePath else it.content
                        if (!path.isNullOrEmpty()) {
                            val media = LocalMedia()
                            media.path = path
                            media.mimeType = "video/mp4"
                            media.fileName = "视频"
                            localMedias.add(media)
                            if (it.id == entity.id) position = localMedias.size - 1
                        }
                }
                4 -> {
                        it.soundMessage?.let { sound ->
                            val audioPath = if (!sound.localPath.isNullOrEmpty()) sound.localPath else if (!sound.soundUrl.isNullOrEmpty()) sound.soundUrl else null
                            if (!audioPath.isNullOrEmpty()) {
                                val media = LocalMedia()
                                media.path = audioPath
                                media.mimeType = "audio/mpeg"
                                media.fileName = "音频"
                                localMedias.add(media)
                                if (it.id == entity.id) position = localMedias.size - 1
                            }
                        }
                }

            }

        }
        // Without an attached activity, no preview is started.
        activity?.let {
            startPreview(it,localMedias,position)
        }
    }



    override fun getContentLayoutId(): Int {
        return R.layout.fragment_collect
    }

    override fun initView() {
        // In chat mode the list starts in multi-choice, so every tap sends the tapped item.
        if (isChat) adapter.setMutiChoose(true)
        requireView().findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        adapter.setEmptyViewResId(R.layout.layout_file_empty)
        adapter.setOnItemPicListener(object : CollectionAdapter.OnItemPicListener {
            // Dragging starts only for the own list outside chat mode.
            override fun onItemPicLongClick(holder: BaseViewHolder) {
                if (!isChat){
                    if (userId.isEmpty()){
                        helper?.startDrag(holder)
                    }
                }

            }

        })
        // In multi-choice, a tap sends the item in chat mode and otherwise toggles its selection.
        adapter.setOnItemClickListener { i, collect ->
            collect?.let {
                if (adapter.isMutiChoose()){
                    if (isChat){
                        sendCollects(mutableListOf(it))
                    }else{
                        // Toggles membership in the selection, then redraws every row so all
                        // selection marks update.
                        if (adapter.getChooseDatas().contains(it)) adapter.getChooseDatas().remove(it) else adapter.getChooseDatas().add(it)
                        adapter.notifyDataSetChanged()
                    }
                }else{
                    // Outside chat mode, types 2 to 4 open the media preview and type 5 opens the
                    // map when a location is set. Other types do nothing on tap.
                    if (!isChat){
                        when(it.type){
                            2,3,4-> startPreView(it)
                            5->{
                                if (it.location!=null){
                                    val intent = Intent(activity, ShowMapLocationActivity::class.java)
                                    intent.putExtra("mapLocation", it.location!!)
                                    startActivity(intent)
                                }
                            }
                        }
                    }else sendMessage(mutableListOf(it))
                }

            }
        }


        // The menu appears only for the own list outside chat mode.
        adapter.setOnItemLongClickListener { img, i, collect ->
            if (userId.isEmpty() && !isChat) {
                showMoreMenu(img, collect)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        // Batch delete asks for confirmation only when something is selected; an empty selection
        // does nothing.
        requireView().findViewById<TextView>(R.id.tvMutlDelete).setOnClickListener {
            if (!adapter.getChooseDatas().isNullOrEmpty()) {
                TUIKitDialog(activity).builder()
                    .setCancelable(true)
                    .setCancelOutside(true)
                    .setContent("是否要删除选中收藏？")
                    .setTitle("提示")
                    .setDialogWidth(0.75f)
                    .setPositiveButton(getString(com.tencent.qcloud.tuicore.R.string.sure)) {
                        viewModel.deleteCollect(adapter.getChooseDatas())
                    }
                    .setNegativeButton(getString(com.tencent.qcloud.tuicore.R.string.cancel), null)
                    .show()
            }


        }

        // Batch forward follows the same permission and ForwardSelectActivity flow. Since
        // multi-choice is on, onActivityResult then forwards the whole selection.
        requireView().findViewById<TextView>(R.id.tvMutlFollow).setOnClickListener {
            if (!adapter.getChooseDatas().isNullOrEmpty()) {
                PermissionRequester.permission("android.permission-group.STORAGE").callback(object : PermissionRequester.SimpleCallback{
                    override fun onDenied() {
                    }

                    override fun onGranted() {
                        TUICore.startActivity(this@CollectionFragment, "ForwardSelectActivity", null, 1011)
                    }

                }).request()

            }


        }


        // On success, removes each deleted item found by indexOf and notifies its position at that
        // moment, so later positions stay correct. Items that are not loaded are skipped. A
        // failure leaves the list unchanged.
        viewModel.deleteCollectLV.observe(this){
            val success = it.first as Boolean
            val collects = it.second as List<Collect>
            if (success){
                collects.forEach { collect->
                    val position = adapter.getDatas().indexOf(collect)
                    if (position!=-1){
                        adapter.getDatas().remove(collect)
                        adapter.notifyItemRemoved(position)
                    }
                }
            }

        }


        viewModel.setTopLV.observe(this){
            if (it){
                ToastUtil.toastShortMessage("置顶成功！")
                // Reloads from page 0 with the current key so the new top item shows up.
                pageNum = 0
                viewModel.getCollectList(curKey, pageNum, pageSize, folderId, userId)
                // The reload result arrives later through collectListLV, which replaces the list
                // because it is page 0.
                adapter.notifyDataSetChanged()
            }
        }

        // A successful remark change reloads page 0 with the current key, so the new remark is
        // shown.
        viewModel.updateCollectRemarkLV.observe(this){
            if (it){
                pageNum = 0
                viewModel.getCollectList(curKey, pageNum, pageSize, folderId, userId)
                adapter.notifyDataSetChanged()
            }

        }

        // Only when the group was created, has an id and forwardDatas is still pending: sends a
        // join-invite message through TUIChatService to each member in agreeGroupList, then
        // forwards the items with the new group as the single target.
        chatGroupViewModel.createGroupLV.observe(this){ triple ->
            val success = triple.first
            if (success){
                val groupId = triple.second?.groupId
                val groupName = triple.third
                if (!groupId.isNullOrEmpty() && !forwardDatas.isNullOrEmpty()){
                    triple.second?.agreeGroupList?.forEach { relay->
                        val chatParam = HashMap<String, Any?>()
                        chatParam["chatId"] = relay.userId
                        chatParam["chatName"] = relay.nickName
                        chatParam["inviteId"] = relay.id
                        chatParam["groupId"] = groupId
                        chatParam["groupNickName"] = groupName
                        TUICore.callService("TUIChatService", "sendInviteJoinGroupMessage", chatParam)
                    }
                    showProgress()
                    viewModel.fowllodCollects(forwardDatas!!,arrayListOf(Triple(groupId,groupName,true)))
                }
            }

        }
        // Hides the progress shown before fowllodCollects, whatever the value reports.
        viewModel.followLV.observe(this){
            hideProgress()
        }
        // Closes the header or footer first, so the refresh spinner stops even on failure. The
        // page index comes from the result, not from the field. Load more stays enabled while
        // fewer items than total are loaded: with a total of 45, 40 loaded keeps it on and 45
        // turns it off.
        viewModel.collectListLV.observe(this) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).closeHeaderOrFooter()
            val pageNum = it.second
            val pageResult = it.third
            pageResult?.let { result ->
                result.rows?.let { nodes ->
                    if (pageNum == 0) {
                        adapter.setList(
                            nodes
                        )
                    } else {
                        adapter.addData(nodes)
                    }
                    // Runs after every page. ItemTouchHelper returns early when it is attached
                    // again to the same RecyclerView.
                    if (helper == null) helper = ItemTouchHelper(callback)
                    helper!!.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rvList))
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(adapter.getDatas().size < result.total)
                }

            }

            // A missing result rolls the field back one page, so the next load-more asks for the
            // same page again. A result whose rows are null does not roll it back.
            if (pageResult == null && this.pageNum > 0) this.pageNum--

        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The index is raised before the request; a failed page is undone by the
                // collectListLV observer.
                pageNum += 1
                viewModel.getCollectList(curKey, pageNum, pageSize, folderId,userId)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Load more stays off during a refresh until the observer compares the loaded
                // count with the total.
                refreshLayout.setEnableLoadMore(false)
                this@CollectionFragment.pageNum = 0
                viewModel.getCollectList(curKey, pageNum, pageSize, folderId,userId)
            }

        })
        // Triggers onRefresh, so the first load takes the same page-0 path as pull-to-refresh.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and the result code must be 1011. The extra holds (id, name, flag)
        // targets.
        if (requestCode == 1011 && resultCode == 1011 && data != null) {
            val list = data.getSerializableExtra("forward_select_conversation_key") as ArrayList<Triple<String,String,Boolean>>?
            val newCreate = data.getBooleanExtra("newCreate",false)
            // Forwards the selection in multi-choice mode, otherwise the item saved in curCollect
            // by the menu.
            val chooseDatas  = if (adapter.isMutiChoose()) adapter.getChooseDatas() else mutableListOf(curCollect!!)
            list?.let {
                // A newly created conversation with more than one target becomes a group first;
                // anything else is forwarded directly while a progress indicator is shown. A null
                // target list does nothing.
                if (newCreate && it.size> 1) {
                    createNewGroup(list,chooseDatas)
                } else{
                    showProgress()
                    viewModel.fowllodCollects(chooseDatas,list)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Stores the key for all later loads, then refreshes from page 0 through onRefresh.
     */
    fun refreshData(key: String? = null) {
        this.curKey = key
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }


    /**
     * A null or empty argument falls back to the current selection. If that is empty too, a toast
     * is shown and nothing is sent.
     */
    fun sendMessage(listData:List<Collect>?=null){
        if (listData.isNullOrEmpty()) {
            if (adapter.getChooseDatas().isNullOrEmpty()){
                ToastUtil.toastShortMessage("请选择要发送的内容")
                return
            }
            sendCollects(adapter.getChooseDatas())
        } else {
            sendCollects(listData)
        }

    }


}

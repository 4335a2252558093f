/*
 * Shows the user's zone albums as a paged, pull-to-refresh list, or, in choose mode, returns one
 * picked album to the caller. Refresh and load-more call ZoneViewModel.getZoneAlbumList with
 * pageNum. The albumListLV observer then replaces or appends rows, based on the page number echoed
 * back in the reply. A long press opens a delete/share popup. A share reply stores
 * shareZoneCategory and opens a transfer sheet, which launches a conversation picker with request
 * code 1011. The picker result either sends an album message to each picked chat, or first creates
 * a group whose createGroupLV reply sends invites and the album message.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.TUIConfig
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.CustomDialog
import com.tencent.qcloud.tuicore.util.ChatGroupViewModel
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.getMaxByteStr
import com.tencent.qcloud.tuicore.util.moremenu.PopIndicatorDrawable
import com.tencent.qcloud.tuikit.tuicontact.R
import com.tencent.qcloud.tuikit.tuicontact.bean.ShareZoneCategory
import com.tencent.qcloud.tuikit.tuicontact.bean.ZoneAlbum
import com.tencent.qcloud.tuikit.tuicontact.classicui.widget.ZoneViewModel
import java.util.ArrayList
import java.util.HashMap

class ZoneAlbumListActivity : BaseActivity() {
    private val adapter by lazy { ZoneAlbumAdapter(R.layout.item_zone_album) }
    private val viewModel by lazy { createViewModel(ZoneViewModel::class.java) }
    private val chatGroupViewModel by lazy { createViewModel(ChatGroupViewModel::class.java) }
    /**
     * Read once in onCreate from the "isChoose" extra. False is the browsing screen, with the
     * settings and add buttons and the long-press menu.
     */
    private var isChooseMode = false
    /**
     * Index of the last requested page, where 0 is the first. onLoadMore increments it before
     * requesting. The list observer decrements it when that request returns no result, so the next
     * load-more asks for the same page again.
     */
    private var pageNum = 0
    private val pageSize = 20
    /**
     * Set by the shareZoneCategoryLV observer. It is read both when the picker result returns and
     * when the group-creation reply arrives.
     */
    private var shareZoneCategory: ShareZoneCategory? = null
    private var moreMenuDialog: PopupWindow? = null
    private var transferDialog: CustomDialog? = null

    override fun getContentLayoutId(): Int {
        return R.layout.activity_zone_album
    }

    /**
     * Handles two results. Code 124, from AddZoneAlbumActivity with RESULT_OK, refreshes the list
     * so a new album appears. Code 1011, from the conversation picker, sends the stored album
     * category.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK && requestCode == 124) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        }

        if (requestCode == 1011 && resultCode == 1011) {
            data?.let { dataIntent ->
                shareZoneCategory ?: return
                dataIntent.getSerializableExtra("forward_select_conversation_key")?.let {
                    // Each entry is read as (conversation id, display name, is group).
                    val selectList = it as ArrayList<Triple<String, String, Boolean>>
                    val isNewGroup = dataIntent.getBooleanExtra("newCreate", false)
                    // A group is created only when newCreate is true and more than one
                    // conversation was picked. For example, 3 picks give one group of 4 members
                    // including self. A new-group request with a single pick falls through and
                    // sends straight to that conversation.
                    if (isNewGroup && selectList.size > 1) {
                        //createGroup
                        createNewGroup(selectList)
                    } else {
                        selectList.forEach {
                            val conversationId = it.first
                            val conversationName = it.second
                            val isGroup = it.third
                            // Missing category fields are sent as empty strings rather than null,
                            // once per picked conversation.
                            val map = HashMap<String, Any?>()
                            map.put("chatId", conversationId)
                            map.put("chatName", conversationName)
                            map.put("isGroupChat", isGroup)
                            map.put("zoneAlbumId", shareZoneCategory?.shareCategoryId ?: "")
                            map.put("zoneAlbumName", shareZoneCategory?.shareZoneName ?: "")
                            TUICore.callService(
                                "TUIChatService",
                                "sendZoneAlbumMessage",
                                map
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to false when the extra is absent.
        isChooseMode = intent.getBooleanExtra("isChoose", isChooseMode)
        topBar.setTitle(if (isChooseMode) "选择一个相册分类" else "空间")
        // The settings and add buttons exist only in browsing mode. Add uses request code 124, so
        // onActivityResult refreshes the list when it returns RESULT_OK.
        if (!isChooseMode) {
            topBar.setRightIcon(R.drawable.icon_zone_setting)
                .setRight2Icon(R.drawable.icon_zone_add)
                .setRightOnclickListener {
                    startActivity(Intent(this, ZoneSettingActivity::class.java))
                }
                .setRight2OnclickListener {
                    startActivityForResult(Intent(this, AddZoneAlbumActivity::class.java), 124)
                }
        }

        findViewById<RecyclerView>(R.id.rvList).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        // The menu opens only in browsing mode; the listener returns false in both modes.
        adapter.setOnItemLongClickListener { _, view, position ->
            if (!isChooseMode) {
                showMoreMenu(view, adapter.getItem(position))
            }
            return@setOnItemLongClickListener false
        }
        adapter.setOnItemClickListener { _, _, position ->
            val model = adapter.getItem(position)
            // In choose mode, the album id and name go back as "bobData" and "name" with
            // RESULT_OK, and the screen closes. Otherwise the album detail screen opens for that
            // id.
            if (isChooseMode) {
                val intent = Intent()
                intent.putExtra("bobData", model.id)
                intent.putExtra("name", model.name)
                setResult(RESULT_OK, intent)
                finish()
            } else {
                startActivity(
                    Intent(this, ZoneAlbumDetailActivity::class.java).apply {
                        putExtra("zoneAlbumId", model.id)
                    })
            }
        }
        // Each share reply replaces the stored category and builds a new transfer sheet.
        viewModel.shareZoneCategoryLV.observe(this) {
            shareZoneCategory = it
            showTransferDialog()
        }
        // Only a successful delete removes a row, and the row removed is the ZoneAlbum carried in
        // the reply.
        viewModel.deleteZoneAlbumLV.observe(this) {
            val isSuccess = it.first
            val deleteZoneAlbum = it.second
            if (isSuccess) {
                adapter.remove(deleteZoneAlbum)
            }
        }
        // Fires after createNewGroup. On success with a non-empty group id, it first sends a join
        // invite to every member in agreeGroupList. It then sends the shared album to the new
        // group chat, using the same map keys as the direct-send path.
        chatGroupViewModel.createGroupLV.observe(this) {
            val isSuccess = it.first
            val createGroupBean = it.second
            val groupId = createGroupBean?.groupId
            val groupName = it.third
            if (isSuccess && !groupId.isNullOrEmpty()) {
                createGroupBean?.agreeGroupList?.forEach {
                    val map = HashMap<String, Any?>()
                    map.put("chatId", it.userId)
                    map.put("chatName", it.nickName)
                    map.put("inviteId", it.id)
                    map.put("groupId", groupId)
                    map.put("groupNickName", groupName)
                    TUICore.callService(
                        "TUIChatService",
                        "sendInviteJoinGroupMessage",
                        map
                    )
                }
                val map = HashMap<String, Any?>()
                map.put("chatId", groupId)
                map.put("chatName", groupName)
                map.put("isGroupChat", true)
                map.put("zoneAlbumId", shareZoneCategory?.shareCategoryId ?: "")
                map.put("zoneAlbumName", shareZoneCategory?.shareZoneName ?: "")
                TUICore.callService(
                    "TUIChatService",
                    "sendZoneAlbumMessage",
                    map
                )
            }
        }
        viewModel.albumListLV.observe(this) {
            // Closes the refresh header or footer on every reply, failed ones included.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).closeHeaderOrFooter()
            // The page number comes from the reply rather than from pageNum. Page 0 replaces the
            // list, and any later page appends to it.
            val reqPageNum = it.second
            val dataResult = it.third
            dataResult?.rows?.let { rows ->
                if (reqPageNum == 0) {
                    adapter.setList(rows)
                } else {
                    adapter.addData(rows)
                }
                // Load-more stays on only while the server total exceeds the loaded rows. For
                // example, a total of 45 with 40 loaded keeps it on; once 45 are loaded it turns
                // off.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(dataResult.total > adapter.data.size)
            }
            // A null result on a later page undoes the increment made in onLoadMore.
            if (dataResult == null && pageNum > 0) {
                pageNum--
            }
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refresh: RefreshLayout) {
                // Load-more is off while page 0 loads; the list observer turns it back on from the
                // total.
                refresh.setEnableLoadMore(false)
                pageNum = 0
                viewModel.getZoneAlbumList(pageNum, pageSize)
            }

            override fun onLoadMore(refresh: RefreshLayout) {
                pageNum++
                viewModel.getZoneAlbumList(pageNum, pageSize)
            }
        })
        // Fires onRefresh at startup to load page 0.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    /**
     * Builds a fresh 95x50 dp popup on each long press, dropped below the row and shifted right by
     * half the row's width. Delete and share both dismiss it before calling the view model. Their
     * replies come back through deleteZoneAlbumLV and shareZoneCategoryLV.
     */
    private fun showMoreMenu(anchorView: View, model: ZoneAlbum) {
        val dWidth = ScreenUtil.dip2px(95f)
        val dHeight = ScreenUtil.dip2px(50f)
        val like = layoutInflater.inflate(R.layout.dialog_zone_menu, null)
        like.findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            moreMenuDialog?.dismiss()
            viewModel.deleteZoneAlbum(model)
        }
        like.findViewById<TextView>(R.id.tvShare).setOnClickListener {
            moreMenuDialog?.dismiss()
            viewModel.shareZoneCategory(model.id)
        }
        moreMenuDialog = PopupWindow(like, dWidth, dHeight)
        moreMenuDialog?.apply {
            setBackgroundDrawable(
                PopIndicatorDrawable(
                    anchorView, like,
                    ScreenUtil.dip2px(5f), ScreenUtil.dip2px(5f)
                )
            )
            // Outside-touchable and focusable, so a tap outside the popup closes it.
            isOutsideTouchable = true
            isFocusable = true
            showAsDropDown(anchorView, anchorView.width / 2, 0)
        }
    }

    /**
     * Builds a new full-width bottom sheet on each share reply. The ivWeChat button dismisses it
     * and starts ForwardSelectActivity by service name with request code 1011, whose result
     * onActivityResult handles.
     */
    private fun showTransferDialog() {
        transferDialog = CustomDialog.Builder(this)
            .setContentView(R.layout.dialog_zone_album_transfer)
            .setGravity(Gravity.BOTTOM)
            .setWidth(ScreenUtil.getScreenWidth(this))
            .build()
        transferDialog?.contentView?.findViewById<TextView>(R.id.tvCancel)
            ?.setOnClickListener {
                transferDialog?.dismiss()
            }
        transferDialog?.contentView?.findViewById<ImageView>(R.id.ivWeChat)
            ?.setOnClickListener {
                transferDialog?.dismiss()
                TUICore.startActivity(this, "ForwardSelectActivity", null, 1011)
            }
        transferDialog?.contentView?.findViewById<ImageView>(R.id.ivCopyAddress)
            ?.setOnClickListener {
                transferDialog?.dismiss()
            }
        transferDialog?.show()
    }

    /**
     * Builds the group from the logged-in user plus every picked conversation id. It is named
     * after the user's own nickname followed by each picked display name, comma separated. For
     * example, self "A" with picks "B" and "C" gives "A,B,C" and members [self, B's id, C's id].
     * The name goes through getMaxByteStr(30) before createGroup, and the reply arrives on
     * createGroupLV.
     */
    private fun createNewGroup(selectList: ArrayList<Triple<String, String, Boolean>>) {
        val sb = StringBuffer()
        val selfId = V2TIMManager.getInstance().loginUser
        sb.append(TUIConfig.getSelfNickName())
        val members = ArrayList<String>()
        members.add(selfId)

        for (select in selectList) {
            sb.append(",")
            sb.append(select.second)
            members.add(select.first)
        }
        val groupName = sb.toString()
        val needSubString = groupName.getMaxByteStr(30)
        chatGroupViewModel.createGroup(members, needSubString)
    }
}

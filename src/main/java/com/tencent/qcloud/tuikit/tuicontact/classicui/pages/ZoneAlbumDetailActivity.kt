/*
 * Shows one zone album's photo entries in a paged RecyclerView, which a SmartRefreshLayout drives
 * through ZoneViewModel. onCreate reads the "bobData" extra to decide whether the viewer owns the
 * album, then picks a list or a two-column grid and wires the click, long-press and refresh
 * callbacks before starting the first refresh. Pages come back on photoListLV, which replaces or
 * appends rows and steps pageNum back when a page returns no data. Long-press, allowed only
 * without bobData, opens a share/delete popup. Sharing waits for shareZoneAlbumLV, opens the
 * forward picker, and onActivityResult sends one chat message per chosen conversation.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.moremenu.PopIndicatorDrawable
import com.tencent.qcloud.tuikit.tuicontact.R
import com.tencent.qcloud.tuikit.tuicontact.bean.ShareZoneAlbum
import com.tencent.qcloud.tuikit.tuicontact.bean.ZonePhoto
import com.tencent.qcloud.tuikit.tuicontact.classicui.widget.ZoneViewModel

class ZoneAlbumDetailActivity : BaseActivity() {
    private val viewModel :ZoneViewModel by lazy {
        createViewModel(ZoneViewModel::class.java)
    }
    /**
     * Stays -1 until onCreate reads "zoneAlbumId", which happens before autoRefresh, so the first
     * request already uses the real id.
     */
    private var categoryId : Long = -1
    /**
     * Zero-based page index: reset to 0 on refresh, raised before each load-more, lowered again
     * when a response carries no data.
     */
    private var pageNum = 0
    private val pageSize = 20
    private var moreMenuDialog : PopupWindow? = null
    private var shareZoneAlbum : ShareZoneAlbum? = null
    /**
     * Must be set before the lazy adapter is first touched, because the adapter reads it only once
     * to choose its item layout.
     */
    var isSelf : Boolean = false

    private val adapter: BaseQuickAdapter<ZonePhoto, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<ZonePhoto, BaseViewHolder>(if (isSelf) R.layout.item_album_photo else R.layout.item_album_photo_grid) {
            override fun convert(holder: BaseViewHolder, item: ZonePhoto) {
                GlideEngine.loadImage(holder.itemView.findViewById<ImageView>(R.id.ivIcon),item.img?:"", com.tencent.qcloud.tuicore.R.drawable.icon_defalut_picture)
                // The description row is hidden only for non-owners with an empty description;
                // owners always see the row.
                val desc = item.introduce
                holder.setText(R.id.tvName, item.name)
                    .setText(R.id.tvDesc, desc)
                    .setGone(R.id.tvDesc, desc.isNullOrEmpty() && !isSelf)
            }
        }
    }


    override fun getContentLayoutId(): Int {
        return R.layout.activity_zone_album_detail
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 125 and 137 are the codes used to open the add page and the media list; an OK result
        // from either reloads page 0.
        if(resultCode == Activity.RESULT_OK && (requestCode == 125 || requestCode == 137)){
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        }
        // 1011 must match both the request code used when opening ForwardSelectActivity and the
        // result code it returns.
        if(requestCode == 1011 && resultCode == 1011){
            if (data == null) return
            // Set by the shareZoneAlbumLV observer just before the picker opens; without it
            // nothing is sent.
            shareZoneAlbum ?: return
            // Each Triple is read as chat id, chat name and group flag, in that order.
            val list =
                data.getSerializableExtra("forward_select_conversation_key")
                        as ArrayList<Triple<String, String, Boolean>>?
            list?.forEach {
                val first = it.first
                val second = it.second
                val boolean = it.third
                val param = mutableMapOf<String, Any>()
                param["chatId"] = first
                param["chatName"] = second
                param["isGroupChat"] = boolean
                param["zonePhotoId"] = shareZoneAlbum?.shareAlbumId?:""
                param["zonePhotoName"] = shareZoneAlbum?.shareAlbumName?:""
                param["zonePhotoPic"] = shareZoneAlbum?.shareImg?:""
                // Called once for every selected conversation, so picking three chats sends three
                // messages.
                TUICore.callService(
                    "TUIChatService",
                    "sendZonePhotoMessage",
                    param
                )
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bobData = intent.getStringExtra("bobData")
        // An empty bobData or the logged-in user's own id both count as the owner. Own id gives
        // the list layout, but the add icon and long-press menu still appear only when bobData is
        // empty.
        isSelf = bobData == V2TIMManager.getInstance().loginUser || bobData.isNullOrEmpty()
        topBar.setTitle("相册")
        if (bobData.isNullOrEmpty()) topBar.setRightIcon(R.drawable.icon_zone_add).setRightOnclickListener {
            val intent = Intent(this@ZoneAlbumDetailActivity, AddZonePhotoActivity::class.java)
            intent.putExtra("zoneAlbumId", categoryId)
            startActivityForResult(intent,125)
        }
        root?.setBackgroundColor(Color.WHITE)
        findViewById<RecyclerView>(R.id.rvList).layoutManager = if(isSelf) LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false) else GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        adapter.setOnItemLongClickListener { _, view, position ->
            if (bobData.isNullOrEmpty()) showMoreMenu(view, adapter.getItem(position))
            false
        }
        // Even positions get 15dp left and 5dp right, odd ones 5dp and 15dp, leaving 10dp between
        // columns; position 3 is odd, so it sits in the right column.
        if (!isSelf) findViewById<RecyclerView>(R.id.rvList).addItemDecoration(object :RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.top = ScreenUtil.dip2px(10f)
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.left = ScreenUtil.dip2px(15f)
                    outRect.right = ScreenUtil.dip2px(5f)
                } else {
                    outRect.left = ScreenUtil.dip2px(5f)
                    outRect.right = ScreenUtil.dip2px(15f)
                }
            }
        })
        adapter.setOnItemClickListener { adapter, view, position ->
            val zonePhoto = adapter.getItem(position) as ZonePhoto
            val intent = Intent(this, ZonePhotoMediaListActivity::class.java)
            intent.putExtra("zonePhotoId", zonePhoto.id)
            intent.putExtra("zonePhotoName", zonePhoto.name)
            // bobData may be null here and is passed through unchanged.
            intent.putExtra("userId", bobData)
            startActivityForResult(intent,137)
        }

        viewModel.shareZoneAlbumLV.observe(this){
            shareZoneAlbum = it
            // Uses 1011 so the result reaches the forward branch of onActivityResult.
            TUICore.startActivity(this,"ForwardSelectActivity",null ,1011)
        }

        viewModel.deleteZonePhotoLV.observe(this){
            // The pair's second item is removed only when its first flag is true.
            if (it.first) adapter.remove(it.second)
        }
        viewModel.photoListLV.observe(this) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).closeHeaderOrFooter()
            // 0 marks a refresh, which replaces the list; any other value appends.
            val isRefresh = it.second as Int
            val data = it.third as PageDataResult<ZonePhoto>?
            data?.rows?.let { rows ->
                if (isRefresh == 0) adapter.setList(rows)
                else adapter.addData(rows)
                // Load-more stays on while the total exceeds the loaded count: with a total of 45,
                // it is on at 40 rows and off at 45.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(data.total > adapter.data.size)
            }
            // Rolling back lets the next load-more request the same failed page again.
            if (data == null && pageNum > 0) pageNum--
        }

        categoryId = intent.getLongExtra("zoneAlbumId", categoryId)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum++
                viewModel.getPhotoList(categoryId, pageNum, pageSize,bobData)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Load-more is switched off during a refresh and comes back only when rows arrive
                // at the observer; a refresh that yields no rows leaves it off.
                refreshLayout.setEnableLoadMore(false)
                pageNum = 0
                viewModel.getPhotoList(categoryId, pageNum, pageSize,bobData)
            }
        })
        // Fires onRefresh, which sends the first request for page 0.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    /**
     * A new PopupWindow is built on each long-press and replaces the stored reference, which the
     * item buttons use to dismiss it.
     */
    private fun showMoreMenu(view: View, zonePhoto: ZonePhoto) {
        val windowWidth = ScreenUtil.dip2px(95f)
        val windowHeight = ScreenUtil.dip2px(50f)
        val layoutView = layoutInflater.inflate(R.layout.dialog_zone_menu, null)
        // The popup closes before the view-model call, and the result arrives later through
        // shareZoneAlbumLV.
        layoutView.findViewById<TextView>(R.id.tvShare).setOnClickListener { moreMenuDialog?.dismiss()
            viewModel.shareZoneAlbum(zonePhoto.id.toString())
        }
        layoutView.findViewById<TextView>(R.id.tvDelete).setOnClickListener { moreMenuDialog?.dismiss()
            viewModel.deleteZonePhoto(zonePhoto)
        }
        moreMenuDialog = PopupWindow(layoutView, windowWidth, windowHeight).also {
            it.setBackgroundDrawable(PopIndicatorDrawable(view, layoutView, ScreenUtil.dip2px(5f), ScreenUtil.dip2px(5f)))
        }
        moreMenuDialog?.isOutsideTouchable = true
        moreMenuDialog?.isFocusable = true
        // The x offset of half the anchor width starts the popup at the horizontal centre of the
        // pressed item.
        moreMenuDialog?.showAsDropDown(view,view.width / 2,0)
    }
}

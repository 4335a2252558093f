/*
 * Shows one zone photo album as a paged four-column grid, fed by ZoneViewModel through LiveData.
 * Refresh resets pageNum to 0 and load-more increments it, and both call getZonePhotoPicList. The
 * list observer replaces or appends rows based on the page number echoed in the result, and it
 * rolls pageNum back when no result arrives. When userId is empty, the top bar gets an add icon
 * that opens PictureSelector, uploads the picks through addMediaToPhotos and refreshes on success.
 * Tapping a cell opens ZonePreViewActivity with the whole loaded list, and an OK result from it
 * triggers another refresh.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine2
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuikit.tuicontact.R
import com.tencent.qcloud.tuikit.tuicontact.classicui.widget.ZoneViewModel
import java.io.Serializable
import kotlin.collections.ArrayList

class ZonePhotoMediaListActivity : BaseActivity() {
    // Views of activity_zone_photo_piclist.xml.
    private val refreshLayout get() = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
    private val rvList get() = findViewById<RecyclerView>(R.id.rvList)
    override fun getContentLayoutId(): Int {
        return R.layout.activity_zone_photo_piclist
    }

    /**
     * Zero-based index of the last requested page: incremented before each load-more, reset by
     * refresh, and decremented when a load returns no result.
     */
    private var pageNum = 0

    private val spanCount = 4

    private val adapter by lazy { ZonePhotoMediaAdapter(R.layout.item_photo) }

    private val viewModel by lazy { createViewModel(ZoneViewModel::class.java) }

    /**
     * Stays -1 when the intent carries no "zonePhotoId".
     */
    private var zonePhotoId = -1L

    private val pageSize = 20

    /**
     * 启动相册预览
     */
    private fun startPreView(position: Int) {
        val intent = Intent(this, ZonePreViewActivity::class.java)
        // Passes the whole loaded list as an array, so position indexes straight into it; request
        // code 136 is matched in onActivityResult.
        intent.putExtra("bobData", adapter.data.toTypedArray() as Serializable)
        intent.putExtra("bobPosition", position)
        intent.putExtra("userId", userId)
        startActivityForResult(intent, 136)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // ZonePreViewActivity sets RESULT_OK on every delete response, so any delete attempt there
        // reloads this list from page 0.
        if (resultCode == Activity.RESULT_OK && requestCode == 136) {
            refreshLayout.autoRefresh()
        }
    }

    /**
     * Stays empty when the intent has no "userId". The empty value enables the add icon below and
     * is passed unchanged to every list query.
     */
    private var userId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        zonePhotoId = intent.getLongExtra("zonePhotoId", zonePhotoId)
        userId = intent.getStringExtra("userId") ?: userId
        topBar.setTitle(intent.getStringExtra("zonePhotoName") ?: "相册")
        // The add icon is only offered when no userId was supplied.
        if (userId.isEmpty()) {
            topBar.setRightIcon(R.drawable.icon_zone_add)
                .setRightOnclickListener {
                    PictureSelector.create(this)
                        .openGallery(SelectMimeType.ofAll())
                        .setImageEngine(GlideEngine2.createGlideEngine())
                        .setMaxSelectNum(9)
                        .forResult(object : OnResultCallbackListener<LocalMedia> {

                            override fun onResult(result: ArrayList<LocalMedia>) {
                                // An empty selection starts neither an upload nor the progress
                                // dialog.
                                if (result.isNotEmpty()) {
                                    showProgress()
                                    viewModel.addMediaToPhotos(zonePhotoId, result)
                                }
                            }

                            override fun onCancel() {
                            }

                        })
                }
        }
        rvList.layoutManager = GridLayoutManager(this, spanCount)
        rvList.adapter = adapter
        // Each cell gets 15dp above it and 8dp on both sides, with no bottom offset.
        rvList.addItemDecoration(object: RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.top = ScreenUtil.dip2px(15f)
                outRect.left = ScreenUtil.dip2px(8f)
                outRect.right = ScreenUtil.dip2px(8f)
            }
        })
        adapter.setOnItemClickListener { adapter, view, position ->
            startPreView(position)
        }
        // Progress is hidden for any upload outcome; on success RESULT_OK tells the opener that
        // the album changed.
        viewModel.getAddMediaToPhotoLV().observe(this) {
            hideProgress()
            if (it) {
                //添加成功刷新页面
                setResult(Activity.RESULT_OK)
                refreshLayout.autoRefresh()
            }
        }
        viewModel.getGetZonePhotoPicListLV().observe(this) {
            refreshLayout.closeHeaderOrFooter()
            // The page number comes back with the result and shadows the field here. Page 0
            // replaces the list and, for example, page 2 appends to it.
            val pageNum = it.second
            val res = it.third
            val rows = res?.rows
            if (res != null && rows != null) {
                if (pageNum == 0) {
                    adapter.setList(rows)
                } else {
                    adapter.addData(rows)
                }
                // Load-more stays on while the server total exceeds what is loaded. With a total
                // of 45, 40 loaded keeps it on and 45 loaded turns it off.
                refreshLayout.setEnableLoadMore(res.total > adapter.data.size)
            }
            // A failed load undoes the increment, so the next load-more asks for the same page
            // again. For example, a failed page 3 drops pageNum back to 2, and the next swipe
            // requests 3 again.
            if (res == null && this.pageNum > 0) {
                this.pageNum--
            }
        }
        refreshLayout.setOnRefreshLoadMoreListener(object: OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum++
                viewModel.getZonePhotoPicList(pageNum, pageSize, zonePhotoId, userId)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Load-more is off during a refresh until the first-page response decides it
                // again.
                refreshLayout.setEnableLoadMore(false)
                pageNum = 0
                viewModel.getZonePhotoPicList(pageNum, pageSize, zonePhotoId, userId)
            }

        })
        // Triggers onRefresh, which loads the first page.
        refreshLayout.autoRefresh()
    }
}

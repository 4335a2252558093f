/*
 * Shows the user's saved image faces in a paged five-column grid, and lets the user add one picked
 * from the gallery and delete the checked ones. The refresh layout drives loading: a refresh
 * resets pageNum to 0, a load-more advances it, and the faceListLV observer replaces or appends
 * rows according to the page returned. A successful add or delete calls autoRefresh, so the list
 * reloads from page 0 afterwards.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.face

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import top.zibin.luban.Luban

import top.zibin.luban.OnNewCompressListener

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine2
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.CustomeFace

import com.scwang.smart.refresh.layout.api.RefreshLayout

import java.io.File

class ImageFaceManagerActivity: BaseActivity() {
    /**
     * Created lazily; the observers registered in onCreate are its first use, so it exists before
     * any request is sent.
     */
    val viewModel by lazy { createViewModel(FaceViewModel::class.java) }
    private val adapter = ImageFaceAdapter()
    private val pageSize = 20
    /**
     * Index of the last page requested. It is reset to 0 on refresh, raised before each load-more
     * request and lowered again when that load fails.
     */
    private var pageNum = 0

    override fun getContentLayoutId(): Int {
        return R.layout.activity_image_face_manager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The right text also holds the mode. While it shows the manager label, a tap enters edit
        // mode, shows the bottom bar and delete button, and relabels it finish; the other branch
        // undoes all of that.
        topBar.setTitle("收藏表情").configRightText(getString(R.string.manager)).setRightOnclickListener {
            val tvRight = topBar.getTvRight()
            if (tvRight.text == getString(R.string.manager)) {
                tvRight.text = getString(com.tencent.qcloud.tuicore.R.string.finish)
                adapter.setEdit(true)
                findViewById<View>(R.id.vBottomBg).visibilty(true)
                findViewById<TextView>(R.id.tvDelete).visibilty(true)
            } else {
                tvRight.text = getString(R.string.manager)
                adapter.setEdit(false)
                findViewById<View>(R.id.vBottomBg).visibilty(false)
                findViewById<TextView>(R.id.tvDelete).visibilty(false)
            }
        }
        findViewById<RecyclerView>(R.id.rvList).run {
            // Five faces per row.
            layoutManager = GridLayoutManager(this@ImageFaceManagerActivity, 5)
            adapter = this@ImageFaceManagerActivity.adapter
            // Adds 5dp of padding on every side of each cell.
            addItemDecoration(object: RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.left = ScreenUtil.dip2px(5f)
                    outRect.right = ScreenUtil.dip2px(5f)
                    outRect.top = ScreenUtil.dip2px(5f)
                    outRect.bottom = ScreenUtil.dip2px(5f)
                }
            })
        }
        // Each emission carries the requested page in second and the result in third. The header
        // or footer is closed first, so the spinner stops whether or not the load succeeded.
        viewModel.faceListLV.observe(this) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).closeHeaderOrFooter()
            val page = it.second
            it.third?.let { result ->
                result.rows?.let { rows ->
                    if (page == 0) {
                        // Page 0 replaces the whole list, which is how a reload after add or
                        // delete drops stale items; later pages append.
                        adapter.setList(rows)
                    } else {
                        adapter.addData(rows)
                    }
                    // Load-more stays on only while the server total exceeds the rows held. With a
                    // total of 45, it is enabled after page 0 (20 rows) and turned off after page
                    // 2 (45 rows).
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(
                        result.total > adapter.datas.size
                    )
                }
            }
            // a failed load rolls the page counter back
            if (it.third == null && pageNum > 0) {
                // The pageNum > 0 guard stops a failed refresh from pushing the counter below
                // zero.
                pageNum--
            }
        }
        // The flag reports success. The progress shown before the request is hidden either way,
        // and only success reloads from page 0.
        viewModel.addLV.observe(this) {
            hideProgress()
            if (it) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            }
        }
        // Same handling as add: hide progress, and reload only on success.
        viewModel.deleteLV.observe(this) {
            hideProgress()
            if (it) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            }
        }
        adapter.setOnFaceActionListener(object: OnFaceActionListener {
            override fun onItemClick(face: CustomeFace) {
            }

            // Opens the gallery for a single image, GIFs included; groupID is not used here.
            override fun onAddClick(groupID: String?) {
                PictureSelector.create(this@ImageFaceManagerActivity)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(GlideEngine2.createGlideEngine())
                    .setMaxSelectNum(1)
                    .isGif(true)
                    .setCompressEngine(CompressFileEngine { context, source, call ->
                        // GIFs are passed through without compression
                        if (source[0].path?.endsWith("gif", true) == true) {
                            // Only the first item is checked, which matches the one-image limit
                            // set above.
                            call?.onCallback(source[0].path, null)
                            return@CompressFileEngine
                        }
                        // Luban leaves files under 100 KB uncompressed, because ignoreBy takes a
                        // size in KB.
                        Luban.with(context)
                            .load(source)
                            .ignoreBy(100)
                            .setCompressListener(object : OnNewCompressListener {
                                override fun onStart() {}

                                override fun onSuccess(source: String?, compressFile: File?) {
                                    call?.onCallback(source, compressFile?.absolutePath)
                                }

                                override fun onError(source: String?, e: Throwable?) {
                                    // On failure the callback still fires, with no compressed
                                    // path, so the selection is not lost.
                                    call?.onCallback(source, null)
                                }

                            }).launch()
                    }).forResult(object: OnResultCallbackListener<LocalMedia> {
                        override fun onResult(list: java.util.ArrayList<LocalMedia>?) {
                            if (list.isNullOrEmpty()) return
                            // Prefers the compressed file, then the real path. An empty result
                            // means neither was available, and only a toast is shown.
                            val path = list[0]?.compressPath ?: (list[0]?.realPath ?: "")
                            if (path.isNotEmpty()) {
                                showProgress()
                                viewModel.addImageCustomeFace(path)
                            } else {
                                ToastUtil.toastShortMessage("图片无法获取")
                            }
                        }

                        override fun onCancel() {
                        }
                    })
            }
        })
        // Sends the ids of all checked faces in one request. With nothing checked, the tap does
        // nothing and no progress is shown.
        findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            val list = ArrayList<String>()
            adapter.getCheckDatas().forEach {
                list.add(it.id)
            }
            if (list.isNotEmpty()) {
                showProgress()
                viewModel.deleteCustomeFace(list)
            }
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(
            object: com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Raised before the request so the page the observer sees matches; a failed
                    // load lowers it again.
                    pageNum++
                    viewModel.getCustomeFaceList(pageSize, pageNum, "FACE")
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Load-more is disabled during a refresh, and only the observer turns it back
                    // on once a page arrives with more rows left.
                    refreshLayout.setEnableLoadMore(false)
                    pageNum = 0
                    viewModel.getCustomeFaceList(pageSize, pageNum, "FACE")
                }

            })
        // Starts the first load through onRefresh, so the initial fetch takes the same path as a
        // pull-to-refresh.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }
}

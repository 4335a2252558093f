/*
 * Lets the user page through, add and delete text faces of type "MSG" held by FaceViewModel. The
 * SmartRefreshLayout drives loading: a refresh resets pageNum to 0 and its result replaces the
 * adapter list, while load-more advances pageNum and appends. Adding or deleting shows progress
 * and calls the view model. When that call returns true, its LiveData observer calls autoRefresh
 * to reload from page 0. The top-bar toggle switches the adapter's edit mode, which reveals the
 * delete icons that open the confirm dialog.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.face

import android.os.Bundle
import android.view.Gravity
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.CustomDialog
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.component.face.FaceManager
import com.tencent.qcloud.tuicore.R as CoreR

class TextFaceManagerActivity : BaseActivity() {
    private val viewModel: FaceViewModel by lazy {
        createViewModel(FaceViewModel::class.java)
    }
    /**
     * Zero-based page index. onRefresh resets it to 0 and onLoadMore increments it before each
     * request.
     */
    private var pageNum = 0
    private val pageSize = 20
    private val adapter: TextFaceAdapter by lazy {
        TextFaceAdapter(R.layout.item_text_face_display)
    }
    private var addTextFaceDialog: CustomDialog? = null
    /**
     * Set when a delete is confirmed and consumed by the deleteLV observer. The observer runs it
     * only on success, then clears it either way.
     */
    private var pendingFaceDelete: (() -> Unit)? = null
    override fun getContentLayoutId(): Int = R.layout.activity_text_face_manager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The right-hand text itself holds the mode: if it reads "manager", edit mode is off, so a
        // tap enters edit mode and shows finish.
        topBar.configRightText(getString(R.string.manager)).setTitle(getString(R.string.my_text_face)).setRightOnclickListener {
            if (topBar.tvRight.text == getString(R.string.manager)) {
                topBar.tvRight.text = getString(CoreR.string.finish)
                adapter.setMode(true)
            } else {
                topBar.tvRight.text = getString(R.string.manager)
                adapter.setMode(false)
            }
        }
        viewModel.faceListLV.observe(this) { data ->
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).closeHeaderOrFooter()
            // Type 0 marks a first-page result that replaces the list; any other value appends a
            // further page.
            val type = data.second
            val pageData = data.third
            if (pageData != null) {
                pageData.rows?.let {
                    when (type) {
                        0 -> {
                            adapter.setList(it)
                        }

                        else -> {
                            adapter.addData(it)
                        }
                    }
                    // Load more stays enabled while the server total exceeds the rows held. For
                    // example, total 45 with 40 loaded keeps it on, and 45 loaded turns it off.
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(pageData.total > adapter.data.size)
                }
            }
            // a failed load gives the requested page back
            if (pageData == null && pageNum > 0) {
                pageNum--
            }
        }
        viewModel.addLV.observe(this) { data ->
            hideProgress()
            // Only a true result reloads the list; false or null just hides the progress
            // indicator.
            if (data == true) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            }
        }
        viewModel.deleteLV.observe(this) { data ->
            hideProgress()
            if (data == true) {
                pendingFaceDelete?.invoke()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            }
            pendingFaceDelete = null
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum++
                viewModel.getCustomeFaceList(pageSize, pageNum, "MSG")
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Load more stays off during a refresh until the observer re-enables it from the
                // new total.
                refreshLayout.setEnableLoadMore(false)
                pageNum = 0
                viewModel.getCustomeFaceList(pageSize, pageNum, "MSG")
            }

        })
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        findViewById<TextView>(R.id.tvAdd).setOnClickListener {
            showAddTextFace()
        }
        adapter.addChildClickViewIds(R.id.ivDelete)
        adapter.setOnItemChildClickListener { _, _, position ->
            val item = adapter.getItem(position)
            TUIKitDialog(this)
                .builder()
                .setTitle(getString(CoreR.string.notify))
                .setContent(getString(R.string.confirm_delete_text_face))
                .setNegativeButton(getString(CoreR.string.cancel), null)
                .setPositiveButton(getString(CoreR.string.sure)) {
                    // FaceManager is updated only once the server reports a successful delete.
                    val content = adapter.data[position].content
                    // The content is captured here because the deleteLV observer runs this
                    // callback later, after the server responds.
                    pendingFaceDelete = { FaceManager.getInstance().modifyFaceData(content, false, 2) }
                    showProgress()
                    viewModel.deleteCustomeFace(mutableListOf(item.id))
                }
                .show()
        }
        // Starts the first load through onRefresh as soon as the screen opens.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    private fun showAddTextFace() {
        val customDialog = CustomDialog.Builder(this).setContentView(R.layout.dialog_add_text_face)
            .setWidth(ScreenUtil.getScreenWidth(this) - ScreenUtil.dip2px(68f))
            .setGravity(Gravity.CENTER).build()
        customDialog.contentView.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            // addTextFaceDialog points to the most recently built dialog, so both buttons dismiss
            // that one.
            addTextFaceDialog?.dismiss()
        }
        customDialog.contentView.findViewById<TextView>(R.id.tvSure).setOnClickListener {
            addTextFaceDialog?.dismiss()
            val content = customDialog.contentView.findViewById<EditText>(R.id.editContent).text.toString()
            // Empty input closes the dialog without sending anything. Whitespace is not trimmed,
            // so spaces-only text is still sent.
            if (content.isEmpty()) return@setOnClickListener
            // Compares only against rows already loaded into the adapter. An exact match shows a
            // toast and sends nothing.
            adapter.data.forEach {
                if (it.content == content) {
                    ToastUtil.toastShortMessage(getString(R.string.exist_text_face))
                    return@setOnClickListener
                }
            }
            showProgress()
            // On success the addLV observer refreshes the list so the new face appears.
            viewModel.addCustomeFace(content, "MSG")
        }
        addTextFaceDialog = customDialog
        customDialog.show()
    }

    companion object {
        const val REQUEST_CODE = 999
    }
}

/*
 * Collects a complaint made of the user's text, at least one picked picture, and a reason and
 * target id read from the launching intent. The app's shared view model submits it, and the screen
 * closes with RESULT_OK once the view model reports success. The grid, the character counter and
 * the picture counter are each driven by a listener set up in onCreate. The reason and target id
 * are read once and reused on every submit.
 */
package com.welvozo.IMMall.friendgroup

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.addpicture.AddPictureAdapter
import com.tencent.qcloud.tuicore.component.addpicture.OnPictureChangeListener
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.net.core.CoreViewModel
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class ComplainActivity : BaseActivity() {
    private val spanCount = 3
    private val maxPictureCount = 4
    /**
     * The picture grid is capped at maxPictureCount entries. The submit button reads its datas
     * list for both the empty check and the upload paths.
     */
    private val adapter by lazy { AddPictureAdapter(this, null, R.layout.layout_add_picture_gray_line, maxPictureCount, true) }
    private val viewModel by lazy { createViewModel(CoreViewModel::class.java) }
    override fun getContentLayoutId(): Int {
        return R.layout.activity_complaint_friend_group
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getTopBar().setTitle(getString(R.string.complaint)).setBackgroundColor(Color.TRANSPARENT)

        // ComplaintTypeActivity writes this same extra key into its result. An absent reason
        // becomes an empty string, and a missing target id stays -1.
        val reason = intent.getStringExtra("complainReason") ?: ""
        val targetId = intent.getLongExtra("targetId", -1L)

        findViewById<RecyclerView>(ViewIds.rvList).layoutManager = GridLayoutManager(this, spanCount)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter
        findViewById<EditText>(ViewIds.editContent).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Only shows the current length against 200; nothing in this watcher trims or blocks
            // longer input.
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(ViewIds.tvContentNum).text = "${s?.length ?: 0}/200"
            }
        })
        // The progress indicator is hidden on any result, but only true closes the screen with
        // RESULT_OK. False leaves the form open for another submit.
        viewModel.complaintLV.observe(this, {
            hideProgress()
            if (it) {
                ToastUtil.toastShortMessage("投诉成功")
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
        findViewById<TextView>(ViewIds.tvSure).setOnClickListener {
            val text = findViewById<EditText>(ViewIds.editContent).text.toString()
            // Pictures are checked before text, so a form missing both reports the missing
            // pictures first.
            if (adapter.datas.size == 0) {
                ToastUtil.toastShortMessage("请选择图片")
                return@setOnClickListener
            }
            if (text.isEmpty()) {
                ToastUtil.toastShortMessage("请输入投诉内容")
                return@setOnClickListener
            }
            val urls = arrayListOf<String>()
            // Entries with a null or empty realPath are skipped, so urls can hold fewer paths than
            // the grid shows.
            adapter.datas.forEach {
                if (!it.realPath.isNullOrEmpty())
                    urls.add(it.realPath)
            }
            showProgress()
            // A negative target id, such as the -1 default, is sent as an empty string; 57 is sent
            // as "57".
            viewModel.complaint(text, urls, reason, if (targetId < 0) {
                ""
            } else {
                "$targetId"
            }, 0)
        }

        findViewById<RecyclerView>(ViewIds.rvList).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.top = ScreenUtil.dip2px(2f)
                val position = parent.getChildAdapterPosition(view)
                // The column is position % spanCount. The left column keeps 2dp on its right, the
                // right column 2dp on its left, and the middle 1dp on each side, so both gaps
                // total 3dp. Position 4 falls in the middle column.
                if (position % spanCount == 0) {
                    outRect.right = ScreenUtil.dip2px(2f)
                } else if (position % spanCount == 2) {
                    outRect.left = ScreenUtil.dip2px(2f)
                } else {
                    outRect.left = ScreenUtil.dip2px(1f)
                    outRect.right = ScreenUtil.dip2px(1f)
                }
            }
        })
        adapter.setOnPictureChangeListener(object : OnPictureChangeListener {
            override fun onChange() {
                // Rewritten on every add or removal, for example two pictures shown against the
                // limit of four.
                findViewById<TextView>(ViewIds.tvPictureNum).text = "${adapter.datas.size}张/${maxPictureCount}张"
            }
        })
    }
}

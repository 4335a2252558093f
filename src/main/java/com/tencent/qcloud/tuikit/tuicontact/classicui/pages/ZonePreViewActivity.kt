/*
 * Pages full-screen through the media array handed over by the list screen, starting at the tapped
 * index. The delete icon shows only when userId is missing, empty or equal to the logged-in user.
 * Deleting sends the current item's id and page index to ZoneViewModel.deleteMedia. The observer
 * removes that index from mDatas, then either finishes when nothing is left or redraws. RESULT_OK
 * is set on every delete response so the list screen reloads.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages

import androidx.viewpager2.widget.ViewPager2
import android.widget.ImageView
import android.app.Activity
import android.os.Bundle
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuicontact.R
import com.tencent.qcloud.tuikit.tuicontact.bean.ZonePhotoMedia
import com.tencent.qcloud.tuikit.tuicontact.classicui.widget.ZonePreviewAdapter
import com.tencent.qcloud.tuikit.tuicontact.classicui.widget.ZoneViewModel

class ZonePreViewActivity: BaseActivity() {
    // Views of activity_zone_preview.xml.
    private val ivBack get() = findViewById<ImageView>(R.id.ivBack)
    private val ivDelete get() = findViewById<ImageView>(R.id.ivDelete)
    private val vpList get() = findViewById<ViewPager2>(R.id.vpList)
    override fun getContentLayoutId(): Int {
        return R.layout.activity_zone_preview
    }

    private val viewModel by lazy { createViewModel(ZoneViewModel::class.java) }

    private val mDatas: MutableList<ZonePhotoMedia> = mutableListOf()

    /**
     * The adapter shares the mDatas list itself, so every change to mDatas needs a notify call
     * afterwards.
     */
    private val adapter =
        ZonePreviewAdapter(this, mDatas)

    private var isSelf = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val userId = intent.getStringExtra("userId")
        isSelf = (userId == V2TIMManager.getInstance().loginUser) || userId.isNullOrEmpty()
        topBar.visibilty(false)
        resetRootContairTopMargin(0f)
        // Expects the array built by ZonePhotoMediaListActivity under "bobData".
        val data = intent.getSerializableExtra("bobData") as Array<ZonePhotoMedia>
        val position = intent.getIntExtra("bobPosition", 0)
        // With an empty array the pager gets no adapter at all.
        if (data.isNotEmpty()) {
            mDatas.addAll(data)
            vpList.adapter = adapter
            vpList.setCurrentItem(position)
        }
        //展示删除icon
        ivDelete.visibilty(isSelf)
        viewModel.getDeleteMediaLV().observe(this) {
            hideProgress()
            val result = it.first
            // The index comes back from the request, so the removal hits the page that was current
            // when delete was tapped.
            val position = it.second
            // Set even when the delete failed, so the list screen refreshes either way.
            setResult(Activity.RESULT_OK)
            if (result) {
                //删除成功，刷新页面
                mDatas.removeAt(position)
                if (mDatas.size == 0) {
                    //没有数据了，退出页面
                    finish()
                } else {
                    adapter.notifyDataSetChanged()
                }
            }
        }
        ivBack.setOnClickListener {
            finish()
        }
        ivDelete.setOnClickListener {
            //删除
            val position = vpList.getCurrentItem()
            // Keeps the index within mDatas before an id is read.
            if (position < mDatas.size) {
                showProgress()
                viewModel.deleteMedia(mDatas[position].id, position)
            }
        }
    }
}

/*
 * Shows one RecommendBuiness record passed in the launching Intent's "buiness" extra and lets the
 * user follow or unfollow it. onCreate reads the extra and closes the screen with a toast if it is
 * missing. Otherwise initView fills the image, name, introduction and status label. A tap on the
 * status label calls followBuiness on the view model, and the followStateLV observer writes the
 * returned state into mData and redraws the label.
 */
package com.welvozo.IMMall.friendgroup

import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.RequiresApi

import com.bumptech.glide.Glide
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.welvozo.IMMall.bean.RecommendBuiness
import com.welvozo.IMMall.buinessgroup.BuinessGroupPostViewModel
import com.welvozo.lanma.R

class BuinessActivity : BaseActivity()  {
    private val viewModel: BuinessGroupPostViewModel by lazy {
        createViewModel(BuinessGroupPostViewModel::class.java)
    }
    /**
     * Stays null until onCreate reads the extra; onCreate returns before initView when it is still
     * null, so the later mData!! uses rely on that early exit.
     */
    private var mData: RecommendBuiness?=null


    override fun isResizeOnKeyboardChange(): Boolean {
        return true
    }


    /**
     * These lookups run on first use inside initView, which is after super.onCreate has run.
     */
    private val ivBuinessHead by lazy { findViewById<ImageView>(R.id.ivImage) }

    private val tvBuinessName by lazy { findViewById<TextView>(R.id.tvName) }

    private val tvIntroduce by lazy { findViewById<TextView>(R.id.tvDesc) }

    private val tvStatus by lazy { findViewById<TextView>(R.id.tvStatus) }


    override fun getContentLayoutId(): Int {
        return R.layout.activity_buiness
    }

    @RequiresApi(33)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android 13 and later use the typed overload; older versions use the untyped call plus an
        // is-check, so an extra of any other type becomes null.
        mData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("buiness", RecommendBuiness::class.java)
        } else {
            val tmp=intent.getSerializableExtra("buiness")
            if(tmp is RecommendBuiness) tmp else null
        }
        if(mData==null) {
            ToastUtil.toastShortMessage("数据获取失败")
            finish()
            return
        }
        misFollow=mData!=null && mData!!.isFollow
        initView()
    }

    private var misFollow=false
    private fun initView() {
        topBar.setTitle("商圈详情")
        if (mData != null) {
            mData?.headImg?.let {
                Glide.with(this).load(it)
                    .placeholder(R.drawable.icon_defalut_picture)
                    .error(R.drawable.icon_defalut_picture)
                    .into(ivBuinessHead)
            }

            tvBuinessName.text = mData!!.name
            tvIntroduce.text = mData!!.introduce

        }
        // Only the followed state sets a background here; otherwise the label keeps its layout
        // background until the observer changes it.
        if (mData != null && mData!!.isFollow) {
            tvStatus.text = "已关注"
            tvStatus.setBackgroundResource(R.drawable.view_gray_bg)
        } else {
            tvStatus.text = "关注"
        }
        tvStatus.setOnClickListener {
            // The current isFollow is passed along unchanged.
            viewModel.followBuiness(mData?.id.toString(), "",mData!!.isFollow)
        }
        // The pair's second value becomes the new follow state and is written back into mData, so
        // the next click follows or leaves by the updated flag.
        viewModel.followStateLV.observe(this) {
           if (it.second) {
               mData!!.isFollow=true
               tvStatus.text = "已关注"
               tvStatus.setBackgroundResource(R.drawable.view_gray_bg)
           } else {
               mData!!.isFollow=false
               tvStatus.text = "关注"
               // The coloured background is set again because the label may still be grey from an
               // earlier followed state.
               tvStatus.setBackgroundResource(R.drawable.color_00c8ff_r5)
           }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}

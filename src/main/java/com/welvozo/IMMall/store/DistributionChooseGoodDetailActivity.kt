/*
 * Shows one good's details and lets the user distribute it after confirming a dialog. The good id
 * comes from the launching intent, and the detail observer stores the result in goodDetail before
 * filling the banner, price, name and sales count from it. A successful distribution returns
 * RESULT_OK with the good id and closes the screen. Tapping a banner page opens a preview list
 * built from the optional video followed by the images.
 */
package com.welvozo.IMMall.store

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.startPreview
import com.tencent.qcloud.tuicore.util.toHttpStr
import com.tencent.qcloud.tuicore.util.visibilty
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.GoodDetail
import com.welvozo.lanma.R
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener

class DistributionChooseGoodDetailActivity : BaseActivity() {
    /**
     * Stays -1 when the intent carries no "goodId" extra, and that value is still passed to
     * getGoodDetail.
     */
    private var goodId:Long=-1
    var goodDetail: GoodDetail?=null
    private val viewModel: StoreViewModel by lazy { createViewModel(StoreViewModel::class.java) }
    override fun getContentLayoutId(): Int {
        return R.layout.activity_distribution_choose_good_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        goodId=intent.getLongExtra("goodId",goodId)
        getTopBar().setTitle("商品详情")
        viewModel.goodDetailLV.observe(this){
            // Stored before initGoodInfo because that method, the banner binder and startPreView
            // all read this field.
            goodDetail=it
            initGoodInfo()
        }
        viewModel.distributionGoodLV.observe(this){
            // Only a true first element counts as success; the second element goes back to the
            // caller under the "goodId" extra.
            if(it.first)
            {
                ToastUtil.toastShortMessage("分销成功")
                val intent=Intent()
                intent.putExtra("goodId",it.second)
                setResult(RESULT_OK,intent)
                finish()
            }

        }
        viewModel.getGoodDetail(goodId)

        findViewById<TextView>(ViewIds.tvDistribution).setOnClickListener {
            TUIKitDialog(this).builder()
                .setCancelable(true)
                .setCancelOutside(true)
                .setTitle(getString(R.string.notify))
                .setDialogWidth(0.75f)
                .setContent(getString(R.string.distribution_hint))
                .setPositiveButton(
                    getString(R.string.distribution_now)
                ) {
                    // Runs only from the dialog's positive button, so a distribution request
                    // always follows the user's confirmation.
                    showProgress()
                    viewModel.distributionGood(goodId)
                }
                .setNegativeButton(getString(R.string.cancel), null)
                .show()
        }
    }

    private fun initGoodInfo() {
        goodDetail?.apply {
            // The banner is set up only when the image list is non-empty.
            if(!images.isNullOrEmpty())
            {
                initBanner(images)
            }
            // Only the currency sign, span 0 to 1, is shrunk to 12dp, e.g. a price of 9.9 gives
            // "¥9.9" with just the first character smaller.
            val spannable = SpannableStringBuilder("¥${minSellPrice}")
            val twelveSpanSize = AbsoluteSizeSpan(ScreenUtil.dip2px(12f))
            spannable.setSpan(twelveSpanSize, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(ViewIds.tvMoney).text=spannable
            findViewById<TextView>(ViewIds.tvName).text=name
            findViewById<TextView>(ViewIds.tvSoldNum).text="${salesVolume}件"
        }
    }
    private fun initBanner(list: List<String>) {
        val bannerAdapter = object : BannerAdapter<String, BaseViewHolder>(list) {
            override fun onBindView(holder: BaseViewHolder?, data: String?, position: Int, size: Int) {
                val ivPlayer: ImageView? =holder?.itemView?.findViewById(R.id.ivPlayer)
                val ivImage: ImageView? =holder?.itemView?.findViewById(R.id.ivImage)
                ivPlayer?.apply {
                    // The play icon shows only on page 0 and only when videoUrl is non-empty; page
                    // 1 and later always hide it.
                    visibilty(
                        !(goodDetail?.videoUrl.isNullOrEmpty() || position != 0),
                    )
                }
                GlideEngine.loadImage(ivImage, if(data?.startsWith("http")==true) data else "https:$data", R.drawable.icon_defalut_picture)
            }

            override fun onCreateHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
                val view: View =  layoutInflater.inflate(R.layout.item_good_detail_banner, viewGroup, false)
                return BaseViewHolder(view)
            }
        }
        findViewById<Banner<String,BannerAdapter<String, BaseViewHolder>>>(R.id.banner).apply {
            // 设置监听
            bannerAdapter.setOnBannerListener(OnBannerListener<String> { data, position -> startPreView(position) })
            // 设置适配器
            setAdapter(bannerAdapter)
                // 设置自动轮播
                .isAutoLoop(true)
                // 添加生命周期观察者
                .addBannerLifecycleObserver(this@DistributionChooseGoodDetailActivity)
                // 设置指示器
                .setIndicator(CircleIndicator(this@DistributionChooseGoodDetailActivity))
        }
    }

    /**
     * Builds the preview list as the video, if any, then every image in order, e.g. with a video
     * and three images the list is video, image 0, image 1, image 2, and tapping banner page 1
     * opens index 2.
     */
    private  fun startPreView(position:Int){
        goodDetail?.apply {
            val selectList=ArrayList<LocalMedia>()
            if (!videoUrl.isNullOrEmpty()) {
                val media=LocalMedia()
                media.path=videoUrl.toHttpStr()
                media.videoThumbnailPath=videoPicUrl.toHttpStr()
                // MIME types are fixed strings here: mp4 for the video and jpeg for every image.
                media.mimeType="video/mp4"
                selectList.add(media)
            }
            for(url in images){
                val media=LocalMedia()
                media.path=url.toHttpStr()
                media.mimeType="image/jpeg"
                selectList.add(media)
            }
            // Banner position 0 maps to the video when one exists; later positions skip past it to their image.
            startPreview(selectList, if (!videoUrl.isNullOrEmpty() && position > 0) position + 1 else position)
        }
    }
}

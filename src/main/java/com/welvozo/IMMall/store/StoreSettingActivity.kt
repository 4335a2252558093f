/*
 * Store settings screen that loads the store's image and name from MeViewModel through
 * pull-to-refresh. It edits the name in ModifyTextActivity, replaces the image through a gallery
 * pick, a square crop and an upload, and copies the shop link to the clipboard. Each edit ends in
 * modifyStoreInfo, and a successful save reloads user info. Progress shown before each request is
 * hidden in the matching LiveData observer.
 */
package com.welvozo.IMMall.store

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.qcloud.tuicore.component.TagLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine2
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.net.core.FileViewModel
import com.welvozo.IMMall.ModifyTextActivity
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.me.MeViewModel
import com.welvozo.lanma.R
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.model.AspectRatio

class StoreSettingActivity : BaseActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.activity_store_setting
    }

    /**
     * Supplies store info, name and image updates, and the shop link; it is built on first access
     * in onCreate.
     */
    private val viewModel: MeViewModel by lazy {
        createViewModel(MeViewModel::class.java)
    }

    /**
     * Internal so PictureResultListener can start the upload; the result arrives in the uploadLV
     * observer.
     */
    internal val fileViewModel: FileViewModel by lazy {
        createViewModel(FileViewModel::class.java)
    }

    // Views are looked up on every access
    private val tagName: TagLayout get() = findViewById(ViewIds.tagName)
    private val tagQrcode: TagLayout get() = findViewById(ViewIds.tagQrcode)
    private val tagCustomerList: TagLayout get() = findViewById(ViewIds.tagCustomerList)
    private val tagLink: TagLayout get() = findViewById(ViewIds.tagLink)
    private val refreshLayout: SmartRefreshLayout get() = findViewById(ViewIds.refreshLayout)
    private val ivHead: ShadeImageView get() = findViewById(ViewIds.ivHead)
    private val vTopBg: View get() = findViewById(ViewIds.vTopBg)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 110 is the request code used when opening ModifyTextActivity for the store name;
        // cancelled or other results are ignored.
        if (resultCode == RESULT_OK && requestCode == 110) {
            val value=data?.getStringExtra("value")?:""
            if(value.isNotEmpty()){
                showProgress()
                // The new name goes in the second argument with the first left null, whereas the
                // image path passes only the uploaded URL; success shows up in modifyStoreLV.
                viewModel.modifyStoreInfo(null,value)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("店铺设置")
        tagName.setOnClickListener {
            val intent = Intent(this, ModifyTextActivity::class.java)
            intent.putExtra("title", "店铺名称")
            intent.putExtra("name", "店铺名称")
            intent.putExtra("hint", tagName.getRightText())
            intent.putExtra("maxLength", 10)
            startActivityForResult(intent, 110)
        }
        tagQrcode.setOnClickListener {
            startActivity(Intent(this, StoreCodeActivity::class.java))
        }
        tagCustomerList.setOnClickListener {
            startActivity(Intent(this, CustomerListActivity::class.java))
        }
        findViewById<View>(R.id.tagCustomerSetting).setOnClickListener {
            startActivity(Intent(this, CustomerSettingActivity::class.java))
        }

        viewModel.userInfoLV.observe(this) {
            refreshLayout.finishRefresh()
            // Pull-to-refresh stays on only while no info has loaded, so a failed load can be
            // retried by pulling; after a success, updates come through modifyStoreLV instead.
            refreshLayout.setEnableRefresh(it == null)
            if (it != null) {
                GlideEngine.loadImage(ivHead, it.shopImage)
                tagName.setRightText(it.shopName)
            }
        }
        viewModel.modifyStoreLV.observe(this) {
            hideProgress()
            if (it) {
                viewModel.getUserInfo()
            }
        }
        viewModel.shopUriLV.observe(this) {
            hideProgress()
            if(!it.isNullOrEmpty()){
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                clipboard?.setPrimaryClip(ClipData.newPlainText("shopUri", it))
                ToastUtil.toastShortMessage("复制成功")
            }
        }

        fileViewModel.uploadLV.observe(this) {
            hideProgress()
            // first is the success flag and second the uploaded files; only the first file's URL
            // is used, and an empty URL counts as a failed upload.
            if (it.first && !it.second.isNullOrEmpty()) {
                val data = it.second!![0]
                val url = data?.url ?: ""
                if (url.isEmpty()) {
                    ToastUtil.toastShortMessage("图片上传失败")
                    hideProgress()
                    return@observe
                }
                // Saving the URL leads to modifyStoreLV, which reloads the info shown.
                viewModel.modifyStoreInfo(url)
            } else {
                hideProgress()
            }
        }

        refreshLayout.setEnableLoadMore(false)
        // The listener is registered before autoRefresh, so the automatic refresh on open also
        // calls getUserInfo.
        refreshLayout.setOnRefreshListener {
            viewModel.getUserInfo()
        }
        refreshLayout.autoRefresh()

        tagLink.setOnClickListener {
            showProgress()
            viewModel.getShopUri()
        }

        vTopBg.setOnClickListener {
            // Single-image gallery pick whose crop step runs through UCrop; the result goes to
            // PictureResultListener.
            PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine2.createGlideEngine())
                .setMaxSelectNum(1)
                .setCropEngine { fragment, srcUri, destinationUri, dataSource, requestCode ->
                    val uCrop = UCrop.of(srcUri!!, destinationUri!!, dataSource)
                    uCrop.setImageEngine(CropImageEngine())
                    val options = UCrop.Options()
                    // Index 0 is set to a 1:1 ratio, so the store image is cropped square.
                    options.setAspectRatioOptions(0, AspectRatio("", 1f, 1f))
                    uCrop.withOptions(options)
                    // Starting from the selector's fragment with its requestCode sends the crop
                    // result back to the selector.
                    uCrop.start(this, fragment!!, requestCode)
                }
                .forResult(PictureResultListener(this))
        }
    }
}

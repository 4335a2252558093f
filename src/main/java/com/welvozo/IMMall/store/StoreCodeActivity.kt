/*
 * Shows a shop QR code with the shop avatar and name, and lets the user save the screen as an
 * image. MeViewModel supplies the shop URI, which is encoded into a square QR bitmap, and the user
 * info for the header. Each request is made right after its observer is attached. Saving hides the
 * save button and back icon, captures the root view's drawing cache and passes it to BobFileUtils.
 * SaveListener then restores those views on the UI thread and shows a toast chosen by the result
 * code.
 */
package com.welvozo.IMMall.store

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.BobFileUtils
import com.tencent.qcloud.tuicore.util.FileSaveListener
import com.tencent.qcloud.tuicore.util.QRUtil
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.me.MeViewModel
import com.welvozo.lanma.R

class StoreCodeActivity : BaseActivity() {
    private val viewModel: MeViewModel by lazy { createViewModel(MeViewModel::class.java) }
    override fun getContentLayoutId() = R.layout.activity_store_code
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("店铺二维码")
        // Width and height are both 200dp converted to pixels; a null URI or a failed encoding
        // leaves the image view as it was.
        viewModel.shopUriLV.observe(this) {
            if (it != null) {
                val bitMap = QRUtil.getInstance()
                    .createQrCode(it, ScreenUtil.dip2px(200f), ScreenUtil.dip2px(200f))
                if (bitMap != null) {
                    findViewById<ImageView>(ViewIds.ivCode).setImageBitmap(bitMap)
                }
            }
        }
        viewModel.getShopUri()
        findViewById<TextView>(ViewIds.tvSave).setOnClickListener {
            // Despite its name this holds the root view, not a bitmap.
            val bitMap = findViewById<View>(R.id.baseRootView)
            if (bitMap != null) {
                // Hide the save button and back icon so they are not part of the captured image
                visibilty(findViewById<TextView>(ViewIds.tvSave), false)
                visibilty(topBar.leftIcon, false)
                showProgress()
                // The cache must be enabled and built before getDrawingCache can return the
                // rendered root view.
                bitMap.isDrawingCacheEnabled = true
                bitMap.buildDrawingCache()
                val bitmap = bitMap.getDrawingCache()
                if (bitmap != null) {
                    BobFileUtils.getInstance().saveBitmapToSystem(this, bitmap, SaveListener(this))
                } else {
                    hideProgress()
                    visibilty(findViewById<TextView>(ViewIds.tvSave), true)
                    visibilty(topBar.leftIcon, true)
                }
            }
        }
        viewModel.userInfoLV.observe(this) {
            if (it != null) {
                GlideEngine.loadUserIcon(findViewById<ShadeImageView>(ViewIds.ivHead), it.shopImage)
                findViewById<TextView>(ViewIds.tvName).text = it.shopName
            }
        }
        viewModel.getUserInfo()
    }

    /**
     * Keeps the activity so the result can update its views; onResult is marshalled with
     * runOnUiThread because it touches views and toasts.
     */
    class SaveListener(val activity: StoreCodeActivity) : FileSaveListener {
        override fun onResult(code: Int, path: String?) {
            activity.runOnUiThread {
                showSaveResult(activity, code)
            }
        }

        companion object {
            /**
             * Undoes what the click handler hid before reporting. Code 0 means saved, 999 gives
             * the missing-permission message, and any other code gives the generic failure
             * message; the saved path is not used.
             */
            fun showSaveResult(activity: StoreCodeActivity, code: Int) {
                activity.hideProgress()
                visibilty(activity.findViewById<TextView>(ViewIds.tvSave), true)
                visibilty(activity.topBar.leftIcon, true)
                when (code) {
                    0 -> {
                        ToastUtil.toastShortMessage("保存成功")
                    }
                    999 -> {
                        ToastUtil.toastShortMessage("保存失败,缺少权限")
                    }
                    else -> {
                        ToastUtil.toastShortMessage("保存失败")
                    }
                }
            }
        }

    }
}

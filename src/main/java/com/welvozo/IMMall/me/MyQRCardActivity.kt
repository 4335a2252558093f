/*
 * Shows the signed-in user's QR card and saves a picture of the screen. onCreate registers a
 * user-info observer, shows progress and requests the info. The observer fills in the name, the
 * avatar and a QR code that encodes a user-page link carrying the user's id. Tapping save hides
 * the save button and back icon, captures the root view's drawing cache and passes it to
 * BobFileUtils with a SaveFileListener. That listener restores those views and reports the result.
 */
package com.welvozo.IMMall.me

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.gatherimage.CustomeCornerImageView
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.BobFileUtils
import com.tencent.qcloud.tuicore.util.QRUtil
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class MyQRCardActivity : BaseActivity() {

    private val viewModel: MeViewModel by lazy {
        createViewModel(MeViewModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_my_qr_card
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getTopBar().setTitle("二维码名片")
            .setBackgroundColor(ContextCompat.getColor(this, R.color.color_dbf2ff))
        viewModel.getUserInfoLV().observe(this, Observer {
            hideProgress()
            // A null user info only hides the progress, leaving the name, avatar and code empty.
            if (null != it) {
                findViewById<TextView>(ViewIds.tvName).text = it.nickName
                GlideEngine.loadUserIcon(
                    findViewById<ShadeImageView>(ViewIds.ivHead),
                    it.headImage
                )
                // The code is requested at 200dp square, converted to pixels. If creation returns
                // null, the image view keeps whatever it already shows.
                val qrCodeBitmap: Bitmap? = QRUtil.getInstance()
                    .createQrCode(
                        "https://im-shop.example/skipurl.html?page=user&id=${it.id}",
                        ScreenUtil.dip2px(200f),
                        ScreenUtil.dip2px(200f)
                    )
                if (qrCodeBitmap != null) {
                    findViewById<CustomeCornerImageView>(ViewIds.ivCode)
                        .setImageBitmap(qrCodeBitmap)
                }

            }
        })

        showProgress()
        viewModel.getUserInfo()

        findViewById<TextView>(ViewIds.tvSave).setOnClickListener {
            // The save button and back icon are hidden before the capture so they stay out of the
            // saved picture. SaveFileListener shows them again once saving finishes.
            findViewById<View>(R.id.baseRootView)?.let { view ->
                findViewById<TextView>(ViewIds.tvSave).visibility = View.INVISIBLE
                visibilty(getTopBar().getLeftIcon(), false)
                showProgress()

                // Enabling the drawing cache before buildDrawingCache lets drawingCache return the
                // rendered root view as a bitmap.
                view.isDrawingCacheEnabled = true
                view.buildDrawingCache()
                view.drawingCache?.let { bitmap ->
                    BobFileUtils.getInstance()
                        .saveBitmapToSystem(this, bitmap, SaveFileListener(this))
                }
            }
        }
    }
}

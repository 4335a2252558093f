/*
 * Shows a camera preview that decodes barcodes through DefaultCameraScan, with buttons for picking
 * an image from the gallery and toggling the torch. onCreate builds the scanner before calling
 * startCamera, so the permission callbacks find mCameraScan set. Starting the camera has two
 * gates: PermissionHelper's request with code 2 must report granted, then the CAMERA permission is
 * checked, or requested under code 100. Gallery picks go to GalleryResultListener, which returns
 * the chosen path as the activity result.
 */
package com.welvozo.IMMall.san

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import androidx.camera.view.PreviewView
import com.google.zxing.Result
import com.king.zxing.CameraScan
import com.king.zxing.DefaultCameraScan
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.tencent.qcloud.tuicore.component.TopBarLayout
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine2
import com.tencent.qcloud.tuicore.util.PermissionUtil
import com.tencent.qcloud.tuikit.tuichat.util.PermissionHelper
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class ScanActivity : BaseActivity(), CameraScan.OnScanResultCallback {

    private var mCameraScan: CameraScan? = null

    /**
     * Only request code 100, the CAMERA request made in startCamera, starts the camera here; a
     * refusal is ignored, leaving the preview idle.
     */
    private val permissionUtil = PermissionUtil(object : PermissionUtil.OnPermissionListener {
        override fun onSuccess(requestCode: Int, data: Any?) {
            if (requestCode == 100) {
                mCameraScan?.startCamera()
            }
        }
        override fun onFail(requestCode: Int, failPermission: List<String>, data: Any?){}
    })

    override fun getContentLayoutId(): Int {
        return R.layout.activity_scan
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        resetRootContairTopMargin(0f)

        val topBar = findViewById<TopBarLayout>(ViewIds.scanTopBar)
        topBar.configLeftNormalBack()
            .setTopBgColor(Color.TRANSPARENT)
            .setBackgroundColor(Color.TRANSPARENT)

        findViewById<ImageView>(ViewIds.ivImage).setOnClickListener {
            PictureSelector.create(this@ScanActivity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine2.createGlideEngine())
                .setMaxSelectNum(1)
                .isDisplayCamera(false)
                .forResult(GalleryResultListener(this@ScanActivity))
        }

        findViewById<ImageView>(ViewIds.ivFlashlight).setOnClickListener {
            toggleTorchState()
        }

        // This must be assigned before startCamera runs, because both permission paths start the
        // camera through this field.
        mCameraScan = DefaultCameraScan(this, findViewById<PreviewView>(ViewIds.preView))

        mCameraScan!!.setPlayBeep(true)

        mCameraScan?.setOnScanResultCallback(this)

        startCamera()

    }

    private fun startCamera() {

        // If this helper reports denied, nothing happens and the screen stays without a preview.
        PermissionHelper.requestPermission(2, object : PermissionHelper.PermissionCallback {
            override fun onGranted() {
                if (permissionUtil.checkPermissions(this@ScanActivity, "android.permission.CAMERA")) {
                    mCameraScan?.startCamera()
                } else {
                    permissionUtil.requestPermissions(this@ScanActivity, 100, null, "android.permission.CAMERA")
                }
            }

            override fun onDenied() {

            }
        })

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This forwarding is what lets permissionUtil's onSuccess fire for request 100 once the
        // user grants CAMERA.
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * @param result 解析回调结果
     * @return true 表示拦截，将不自动执行后续逻辑，为false表示不拦截，默认不拦截
     */
    override fun onScanResultCallback(result: Result): Boolean {
        return false
    }

    override fun onScanResultFailure() {
        super.onScanResultFailure()
    }

    /**
     * Sets the torch to the opposite of its current state and mirrors that in the icon's selected
     * state; for example, with the torch off, isTorch is false, so the torch is enabled and the
     * icon selected.
     */
    fun toggleTorchState() {
        if (mCameraScan != null) {
            val isTorch = mCameraScan != null && mCameraScan!!.isTorchEnabled()
            mCameraScan?.enableTorch(!isTorch)
            if (findViewById<ImageView?>(ViewIds.ivFlashlight) != null) {
                findViewById<ImageView>(ViewIds.ivFlashlight).isSelected = !isTorch
            }
        }
    }

}

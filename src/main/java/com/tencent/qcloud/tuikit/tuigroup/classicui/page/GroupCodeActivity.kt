/*
 * Shows a QR code for the group together with the group avatar and name, and saves a code to
 * system storage on request. The code encodes a link carrying the group id, an expiry timestamp
 * and the logged-in user. save rebuilds the code instead of reusing the displayed bitmap and hands
 * it to BobFileUtils.
 */
package com.tencent.qcloud.tuikit.tuigroup.classicui.page

import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuikit.tuigroup.R
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.util.BobFileUtils
import com.tencent.qcloud.tuicore.util.FileSaveListener
import com.tencent.qcloud.tuicore.util.GroupHeadUtil
import com.tencent.qcloud.tuicore.util.QRUtil
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.ToastUtil

class GroupCodeActivity : BaseActivity() {

    private var groupFaceUrl: String? = null
    private var groupId: String? = null
    private var groupName: String? = null


    override fun getContentLayoutId(): Int {
        return R.layout.activity_group_code
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        groupFaceUrl = intent.getStringExtra("groupFaceUrl")
        groupId = intent.getStringExtra("groupId")
        groupName = intent.getStringExtra("groupName")
        if (groupId.isNullOrEmpty().not()) {
            GroupHeadUtil.loadGroupHead(groupId!!, findViewById<ShadeImageView>(R.id.ivGroupHead))
        }
        findViewById<TextView>(R.id.tvName).text = groupName ?: ""

        val bitmap: Bitmap? = getGroupCode()
        if (bitmap != null) {
            findViewById<ImageView>(R.id.ivCode).setImageBitmap(bitmap)
        }

        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            save()
        }
    }


    // The QR code link expires one week after creation
    private fun getGroupCode(): Bitmap? {
        // timesp is Unix seconds plus 604800 (7 × 24 × 3600), so a code built at 1,000,000 seconds
        // carries 1,604,800. A null groupId is embedded as the text null.
        val url = "https://im-shop.example/skipurl.html?page=group&id=$groupId&timesp=${System.currentTimeMillis() / 1000 + 3600 * 24 * 7}&createId=${V2TIMManager.getInstance().loginUser}"
        // Rendered as a square of 195 dp on each side, converted to pixels for the current screen.
        val bitmap = QRUtil.getInstance().createQrCode(
                url,
                ScreenUtil.dip2px(195f),
                ScreenUtil.dip2px(195f)
        )
        return bitmap

    }

    private fun save() {

        // Builds a fresh code, so its expiry timestamp is taken at save time and can differ from
        // the one on screen.
        val groupCode = getGroupCode()
        if (groupCode != null) {
            BobFileUtils.getInstance().saveBitmapToSystem(
                    this@GroupCodeActivity, groupCode, object : FileSaveListener { override fun onResult(code: Int, msg: String?) {
                // Result 0 toasts success and 1000 toasts failure; any other code shows nothing.
                when (code) {
                    0 -> ToastUtil.toastShortMessage(getString(com.tencent.qcloud.tuicore.R.string.save_success))
                    1000 -> ToastUtil.toastShortMessage(getString(com.tencent.qcloud.tuicore.R.string.save_fail))
                }
            } })
        }

    }


}

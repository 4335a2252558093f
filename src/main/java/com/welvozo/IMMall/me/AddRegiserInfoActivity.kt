/*
 * Form for finishing sign-up with an avatar, a nickname and the password entered twice. The intent
 * extras key_name and key_url_head can prefill the name and avatar. Tapping the avatar starts the
 * permission, gallery and crop chain, which writes imagePath back through GalleryResultCallback.
 * Submit validates the fields in order and calls addRegisterData, and the addRegisterDataLV
 * observer closes the screen with RESULT_OK and the login flags set once it reports true.
 */
package com.welvozo.IMMall.me

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.tencent.qcloud.tuicore.bean.IMLoginUserInfo
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuichat.util.PermissionHelper
import com.welvozo.IMMall.DemoApplication
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class AddRegiserInfoActivity : BaseActivity() {
    private val viewModel: MeViewModel by lazy {
        createViewModel(MeViewModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_add_register_info
    }

    /**
     * Any activity result that reaches here finishes this screen, whatever the request or result
     * code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        finish()
    }

    /**
     * Public so GalleryResultCallback can store the cropped file path here; while it is empty,
     * submit is blocked.
     */
    var imagePath: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("补充注册信息")
        var name = intent.getStringExtra("key_name")
        var urlHead = intent.getStringExtra("key_url_head")

        // The avatar is prefilled only when a name extra is present; if the head URL is missing,
        // imagePath stays empty.
        if (name != null) {
            println("Received value: $name")
            findViewById<EditText>(ViewIds.editName).setText(name)
            GlideEngine.loadImage(
                findViewById<ShadeImageView>(ViewIds.ivPic),
                urlHead
            )
            imagePath = urlHead ?: ""

        }
        findViewById<ShadeImageView>(ViewIds.ivPic).setOnClickListener {
            PermissionHelper.requestPermission(
                3,
                ImagePickerPermissionCallback(this)
            )
        }
        // The progress indicator is hidden on every emission, but only true finishes the screen;
        // on false the form stays open for another try.
        viewModel.addRegisterDataLV.observe(this) {
            hideProgress()
            if (it) {
                setResult(Activity.RESULT_OK)
                IMLoginUserInfo.getInstance().setAutoLogin(true)
                IMLoginUserInfo.getInstance().setDebugLogin(true)
                DemoApplication.getInstance().refreshLoginState();
                finish()
            }
        }
        // Checks stop at the first failure with a toast, in this order: avatar, nickname,
        // password, confirmation, then equality. For example, passwords abc and abd pass every
        // check until the last one.
        findViewById<TextView>(ViewIds.tvSure).setOnClickListener {
            if (imagePath.isEmpty()) {
                ToastUtil.toastShortMessage("请选择头像")
                return@setOnClickListener
            }
            var editName = findViewById<EditText>(ViewIds.editName).text.toString()
            if (editName.isEmpty()) {
                ToastUtil.toastShortMessage("请输入昵称")
                return@setOnClickListener
            }
            var editPwd = findViewById<EditText>(ViewIds.editPwd).text.toString()
            if (editPwd.isEmpty()) {
                ToastUtil.toastShortMessage("请输入密码")
                return@setOnClickListener
            }
            var editConfirmPwd = findViewById<EditText>(ViewIds.editConfirmPwd).text.toString()
            if (editConfirmPwd.isEmpty()) {
                ToastUtil.toastShortMessage("请再次输入密码")
                return@setOnClickListener
            }
            if (editPwd != editConfirmPwd) {
                ToastUtil.toastShortMessage("两次密码不一致")
                return@setOnClickListener
            } else {
                showProgress()
                viewModel.addRegisterData(imagePath, editName, editPwd, editConfirmPwd)

            }

        }

    }


}

/*
 * Runs the app's launch flow. It asks the view model for an upgrade check, then either shows an
 * upgrade dialog or goes straight to handleData. handleData shows a privacy agreement on first
 * launch, tracked by the "firstLaunch" flag in SPUtils. After that it either opens the login
 * screen or logs in to IM with the saved user ID and signature, opening the home screen on
 * success. The upgrade dialog starts an APK download through the view model, and the progress
 * LiveData updates the dialog's confirm button and starts installation when progress reaches
 * total. The dialogs are kept in fields so later callbacks can reach their views.
 */
package com.welvozo.IMMall.spash

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tim.tuiofflinepush.TUIOfflinePushManager
import com.tencent.qcloud.tim.tuiofflinepush.TUIOfflinePushService
import com.tencent.qcloud.tuicore.TUILogin
import com.tencent.qcloud.tuicore.bean.IMLoginUserInfo
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.dialog.CustomDialog
import com.tencent.qcloud.tuicore.interfaces.TUICallback
import com.tencent.qcloud.tuicore.util.BobFileUtils
import com.tencent.qcloud.tuicore.util.InstallUtil
import com.tencent.qcloud.tuicore.util.PermissionUtil
import com.tencent.qcloud.tuicore.util.SPUtils
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.welvozo.IMMall.DemoApplication
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.UpgralInfo
import com.welvozo.IMMall.login.MainLoginActivity
import com.welvozo.IMMall.main.HomeActivity
import com.welvozo.IMMall.utils.LogUtil
import com.welvozo.IMMall.web.WebActivity
import com.welvozo.lanma.R

import java.io.File

class SplashActivity : BaseActivity() {
    /**
     * Created lazily on first access, which happens in onCreate when its LiveData are observed.
     */
    private val viewModel: SpashViewModel by lazy {
        createViewModel(SpashViewModel::class.java)
    }
    /**
     * Binds each (name, description) pair to the two text views of an item row;
     * showPermissionListDialog supplies the list.
     */
    private val permissionAdapter by lazy {
        object : BaseQuickAdapter<Pair<String, String>, BaseViewHolder>(R.layout.item_permission) {
            override fun convert(holder: BaseViewHolder, item: Pair<String, String>) {
                holder
                    .setText(R.id.tvName, item.first)
                    .setText(R.id.tvContent, item.second)
            }
        }
    }

    companion object {
        private val TAG = SplashActivity::class.java.simpleName
    }

    private var dialog: CustomDialog? = null
    /**
     * Success and failure both continue to handleData, so a denied permission never stops
     * start-up.
     */
    private val permissionUtil = PermissionUtil(object : PermissionUtil.OnPermissionListener {
        override fun onSuccess(requestCode: Int, obj: Any?) {
            handleData()
        }

        override fun onFail(requestCode: Int, failPermissions: List<String?>, obj: Any?) {
            handleData()
        }
    })
    private var upgralDialog: CustomDialog? = null
    private var privacyDialog: CustomDialog? = null
    /**
     * Re-entrant: once the user accepts the privacy dialog, the flag is stored as false and the
     * method calls itself, this time taking the login branch. The dialog callback receives 0 on
     * cancel, which finishes the activity, and 1 on confirm.
     */
    private fun handleData() {
        val boolean = SPUtils.getInstance().getBoolean("firstLaunch", true)
        if (boolean) {
            showPrivacyAgreementDialog {
                if (it == 0) {
                    finish()
                } else {
                    SPUtils.getInstance().put("firstLaunch", false, true)
                    handleData()
                }

            }

        } else {
            val loginUserInfo: IMLoginUserInfo? = IMLoginUserInfo.getInstance()
            loginUserInfo.toString()
            //用户信息不存在或未开启自动登录时直接跳转到登录界面
            if (loginUserInfo == null || !loginUserInfo.isAutoLogin) {
                startLogin()
                return
            }
            DemoApplication.instance().updateLoginState(0)
            login()
        }
    }

    /**
     * Set when the download LiveData reports progress equal to total. While it is set, the upgrade
     * button installs instead of downloading again. installApk clears it when the APK file is
     * missing.
     */
    private var downloadApkComplete = false
    /**
     * Reads the same path that the download wrote to. If the file is gone, the button is
     * re-enabled with re-download text, and the next tap starts a fresh download because
     * downloadApkComplete is false again.
     */
    private fun installApk() {
        //启动安装应用
        val upgralApkPath = BobFileUtils.getInstance().getUpgralApkPath(this)
        val file = File(upgralApkPath)
        if (file.exists()) {
            InstallUtil(this, upgralApkPath).install()
        } else {
            downloadApkComplete = false
            upgralDialog?.contentView?.findViewById<TextView>(ViewIds.tvSure)?.apply {
                isEnabled = true
            }
            upgralDialog?.contentView?.findViewById<TextView>(ViewIds.tvSure)?.apply {
                text = "重新下载"
            }
        }
    }

    /**
     * Uses the userId and userSig stored in IMLoginUserInfo. The error callback switches to the UI
     * thread before showing the toast and opening the login screen; the log call runs on the
     * callback's own thread.
     */
    private fun login() {
        val instance = IMLoginUserInfo.getInstance()
        TUILogin.login(
            DemoApplication.instance(),
            DemoApplication.instance().getSdkAppId(),
            instance.userId,
            instance.userSig,
            object : TUICallback() {
                override fun onError(errorCode: Int, errorInfo: String) {
                    runOnUiThread {
                        ToastUtil.toastLongMessage(getString(R.string.failed_login_tip)+ ", errCode = " + errorCode + ", errInfo = " + errorInfo)
                        startLogin()
                    }
                    LogUtil.i(TAG, "imLogin errorCode = " + errorCode + ", errorInfo = " + errorInfo)
                }

                // Opens the home screen, which finishes this activity, then tells the application
                // that login succeeded.
                override fun onSuccess() {
                    startMain()
                    DemoApplication.instance().onLoginSuccess()
                }
            })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Forwarded so PermissionUtil can match the request code and call the listener defined
        // above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 接收权限请求的反馈结果
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 100 leads back into installApk, which installs if the downloaded file
        // exists and otherwise offers a new download.
        if (requestCode == 100) {
            installApk()
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hides the base activity's top bar and removes the root top margin so the splash layout
        // fills the screen.
        topBar.visibility = View.GONE
        resetRootContairTopMargin(0f)

        // Draws edge to edge behind transparent status and navigation bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        // The triple holds a success flag, the amount downloaded so far and the total. For
        // example, progress 512 of total 2048 gives 512 * 100 / 2048 = 25, shown as "下载中25%".
        viewModel.downloadLV.observe(this) { triple ->
            val (isSuccess, progress, total) = triple
            if (isSuccess == true) {
                val i = progress * 100 / total

                upgralDialog?.contentView?.findViewById<TextView>(ViewIds.tvSure)?.apply {
                    text = "下载中" + i.toInt() + "%"
                }
                // Completion is detected only when progress equals total exactly; the button then
                // switches to install and installation starts at once.
                if (progress == total) {
                    downloadApkComplete = true
                    upgralDialog?.contentView?.findViewById<TextView>(ViewIds.tvSure)?.apply {
                        text = "立即安装"
                    }
                    upgralDialog?.contentView?.findViewById<TextView>(ViewIds.tvSure)?.apply {
                        isEnabled = true
                    }

                    installApk()
                }
            } else {
                // A failed download re-enables the button and labels it for re-download.
                upgralDialog?.contentView?.findViewById<TextView>(ViewIds.tvSure)?.apply {
                    isEnabled = true
                }
                upgralDialog?.contentView?.findViewById<TextView>(ViewIds.tvSure)?.apply {
                    text = "重新下载"
                }
            }
        }
        // A null version means no upgrade is offered, so launch continues directly.
        viewModel.upgralLV.observe(this) { version ->
            if (version != null) {
                showUpgralDialog(version)
            } else {
                handleData()
            }
        }
        // Called after both observers are registered, so the check result and download progress
        // reach them.
        viewModel.checkUpgral()
        // Resets the app badge count to 0 on every launch.
        TUIOfflinePushManager.getInstance().updateBadge(
            TUIOfflinePushService.appContext,
            0
        )
    }

    /**
     * Cancel skips the request and continues to handleData. Confirm requests the permissions with
     * code 100, and the listener continues to handleData whatever the user grants.
     */
    private fun showPermissionListDialog() {
        this@SplashActivity.dialog = CustomDialog.Builder(this@SplashActivity)
            .setContentView(R.layout.dialog_all_permission)
            .build().apply {
                contentView.findViewById<RecyclerView>(ViewIds.rvPermissionList).layoutManager =
                    LinearLayoutManager(this@SplashActivity, RecyclerView.VERTICAL, false)
                contentView.findViewById<RecyclerView>(ViewIds.rvPermissionList).adapter =
                    this@SplashActivity.permissionAdapter
                contentView.findViewById<TextView>(ViewIds.tvCancel).setOnClickListener {
                    this@SplashActivity.dialog?.dismiss()
                    handleData()
                }

                permissionAdapter.setNewInstance(
                    mutableListOf(
                        "麦克风" to "语音消息、音视频通话等需要",
                        "摄像头" to "拍照、视频等需要",
                        "位置" to "位置信息、位置分享等需要",
                        "文件" to "文件保存、读取、缓存等需要"
                    )
                )
                contentView.findViewById<TextView>(ViewIds.tvSure).setOnClickListener {
                    this@SplashActivity.dialog?.dismiss()
                    permissionUtil.requestPermissions(
                        this@SplashActivity, 100, null,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO
                    )
                }
            }
        dialog?.show()
    }


    /**
     * Touching outside does not close the dialog, so the user must choose: cancel passes 0 and
     * confirm passes 1 to block, and then the dialog is dismissed.
     */
    private fun showPrivacyAgreementDialog(block: (Int) -> Unit) {
        privacyDialog = CustomDialog.Builder(this).setContentView(R.layout.dialog_privacy)
            .setCanceledOnTouchOutside(false)
            .setWidth(ScreenUtil.getScreenWidth(this) - ScreenUtil.dip2px(70f))
            .build()
        val span = SpannableStringBuilder(
            "欢迎使用示例应用！\n" +
                    "在您使用我们的服务前，请务必谨慎阅读、充分理解《隐私政策》和《用户协议》的各条款。" +
                    "同时，您应特别注意前述协议中免除或老限制我们责任的条款、对您的权利进行限划的条款、约定争议与司法管辖的条款。\n" +
                    "如您已详细阅读并同意以上的条款。请点击\n【同意】开始使用我们的服务。"
        )
        // The span covers 6 characters, the length of "《用户协议》". The text must contain this marker,
        // because indexOf returns -1 when it is missing.
        val agreementStartIndex = span.indexOf("《用户协议》")
        // Tapping opens WebActivity with the agreement page address passed under the "bobData"
        // extra.
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@SplashActivity, WebActivity::class.java)
                intent.putExtra("bobData", "http://h5.app.example/agreement?name=1")
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Link text is drawn in blue.
                ds.color = Color.parseColor("#067DCE")
                //取出下划线
                ds.isUnderlineText = false
            }
        }, agreementStartIndex, agreementStartIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Same rule as the agreement link: 6 characters, the length of "《隐私政策》", and the marker
        // must be present.
        val privacyStartIndex = span.indexOf("《隐私政策》")
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@SplashActivity, WebActivity::class.java)
                intent.putExtra("bobData", "http://h5.app.example/agreement?name=3")
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#067DCE")
                //取出下划线
                ds.isUnderlineText = false
            }
        }, privacyStartIndex, privacyStartIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        privacyDialog?.contentView?.findViewById<TextView>(ViewIds.tvContent)?.apply {
            text = span
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
            movementMethod = LinkMovementMethod.getInstance()
        }
        privacyDialog?.contentView?.findViewById<TextView>(ViewIds.tvCancel)
            ?.setOnClickListener {
                block(0)
                privacyDialog?.dismiss()
            }
        privacyDialog?.contentView?.findViewById<TextView>(ViewIds.tvConfirm)
            ?.setOnClickListener {
                block(1)
                privacyDialog?.dismiss()
            }
        privacyDialog?.show()
    }

    private fun showUpgralDialog(version: UpgralInfo) {
        // Same sizing as the privacy dialog: screen width minus 70dp, and it is not closed by
        // touching outside.
        upgralDialog = CustomDialog.Builder(this).setContentView(R.layout.dialog_app_upgral)
            .setCanceledOnTouchOutside(false)
            .setWidth(ScreenUtil.getScreenWidth(this) - ScreenUtil.dip2px(70f))
            .build()
        upgralDialog?.contentView?.findViewById<TextView>(ViewIds.tvContent)?.text = version.content
        upgralDialog?.contentView?.findViewById<TextView>(ViewIds.tvVersion)?.text =
            "V" + version.version
        upgralDialog?.contentView?.findViewById<TextView>(ViewIds.tvCancel)?.also {
            // The cancel button is visible only when forcedUpgrade is 0; it dismisses the dialog
            // and continues the launch.
            it.visibilty(version.forcedUpgrade == 0)
        }?.setOnClickListener {
            upgralDialog?.dismiss()
            handleData()
        }
        // The first tap disables the button and starts downloading to the path that installApk
        // later reads. Re-enabling happens through the download observer or installApk. After
        // completion a tap installs directly.
        upgralDialog?.contentView?.findViewById<TextView>(ViewIds.tvSure)?.setOnClickListener {
            if (downloadApkComplete) {
                installApk()
            } else {
                upgralDialog?.contentView?.findViewById<TextView>(ViewIds.tvSure)?.apply {
                    isEnabled = false
                }
                upgralDialog?.contentView?.findViewById<TextView>(ViewIds.tvSure)?.apply {
                    text = "下载中"
                }
                val upgralApkPath = BobFileUtils.getInstance().getUpgralApkPath(this)
                viewModel.downloadApk(
                    version.downloadAddress,
                    upgralApkPath
                )
            }
        }
        // If the dialog is cancelled, an optional upgrade continues the launch and a forced
        // upgrade closes the activity.
        upgralDialog?.setOnCancelListener {
            if (version.forcedUpgrade == 0) {
                handleData()
            } else {
                finish()
            }
        }
        upgralDialog?.show()
    }

    private fun startLogin() {
        val intent = Intent(this, MainLoginActivity::class.java)
        // Passes the launching intent's extras on to the next screen, and finishes the splash so
        // back navigation skips it.
        intent.putExtras(getIntent())
        startActivity(intent)
        finish()
    }

    private fun startMain() {
        LogUtil.i(TAG, "MainActivity")
        val intent = Intent(this, HomeActivity::class.java)
        val bundle = getIntent()
        intent.putExtras(bundle)
        // The "ext" string is copied again explicitly after the bulk copy of extras.
        intent.putExtra("ext", bundle.getStringExtra("ext"))
        startActivity(intent)
        finish()
    }
}

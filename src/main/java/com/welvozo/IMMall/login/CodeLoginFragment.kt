/*
 * Runs a login screen where one pair of inputs serves either SMS-code login or password login,
 * depending on a toggled mode. Clicks go through onClick, which validates the input and calls
 * LoginViewModel. Results come back through LiveData observers that initView registers once. A
 * successful login stores the token and IM signature, then asks MeViewModel for the user. A user
 * without a password is sent to AddRegiserInfoActivity, and onActivityResult resumes from there;
 * any other user goes straight to loginIm, which needs imLoginSign to be filled first and which
 * opens HomeActivity when it succeeds.
 */
package com.welvozo.IMMall.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.tencent.qcloud.tuicore.TUILogin
import com.tencent.qcloud.tuicore.bean.IMLoginUserInfo
import com.tencent.qcloud.tuicore.bean.UserBean
import com.tencent.qcloud.tuicore.component.TopBarLayout
import com.tencent.qcloud.tuicore.component.activities.BaseFragment
import com.tencent.qcloud.tuicore.interfaces.TUICallback
import com.tencent.qcloud.tuicore.util.SPUtils
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.getMacAddress
import com.tencent.qcloud.tuicore.util.showCountDown
import com.tencent.qcloud.tuicore.util.visibilty
import com.welvozo.IMMall.DemoApplication
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.LoginData
import com.welvozo.IMMall.main.HomeActivity
import com.welvozo.IMMall.me.AddRegiserInfoActivity
import com.welvozo.IMMall.me.ForgetPwdChooseValidateTypeActivity
import com.welvozo.IMMall.me.MeViewModel
import com.welvozo.IMMall.utils.AppConfig
import com.welvozo.IMMall.web.WebActivity
import com.welvozo.lanma.R

class CodeLoginFragment : BaseFragment(), View.OnClickListener {

    /**
     * Only read in initView to show or hide tvMobileAutoLogin, so setIsSupportAutoAuth has an
     * effect only if called before the view is built.
     */
    private var isSupportAutoAuth = false
    /**
     * Filled from loginLV and read by loginIm; it stays empty until a login succeeds with non-null
     * LoginData.
     */
    private var imLoginSign: String = ""

    private val loginViewModel by lazy {
        createViewModel(LoginViewModel::class.java)
    }

    private val meViewModel by lazy {
        createViewModel(MeViewModel::class.java)
    }

    /**
     * True means SMS-code mode. switchLoginUI flips it, and onClick uses it to choose between
     * loginBySmsCode and loginByPwd.
     */
    private var isCodeLogin = true
    /**
     * Holds the last user from userInfoLV so onActivityResult can finish the IM login after the
     * registration screen returns; it may be null.
     */
    private var curUserBean: UserBean? = null
    private var observersRegistered = false

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_codelogin
    }

    override fun initView() {
        // Prefills the account field with the phone saved under "loginPhone", if there is one.
        val sp = SPUtils.getInstance()
        val phone = sp.getString("loginPhone")
        if (!phone.isNullOrEmpty()) {
            requireView().findViewById<EditText>(ViewIds.editId).setText(phone)
        }
        // The agreement checkbox starts unticked each time the view is built, so the user must
        // tick it again before either login path proceeds.
        requireView().findViewById<ImageView>(ViewIds.ivCheck).isSelected=false
        // Observers are tied to the fragment and added once, so a rebuilt view neither stacks
        // them nor replays the last values.
        if (!observersRegistered) {
        observersRegistered = true
        loginViewModel.smsCodeLV.observe(this@CodeLoginFragment) { data ->
            val isSuccess = data.first as Boolean
            val errorMsg = data.second as String?
            hideProgress()
            if (isSuccess) {
                // Starts a 60000 ms countdown, that is 60 seconds, only after a successful send.
                requireView().findViewById<TextView>(ViewIds.tvGetCode).showCountDown(60000)
            }
            // On failure, the server message is shown, falling back to a generic text when it is
            // null.
            val msg = if (isSuccess) "获取验证码成功" else errorMsg ?: "获取验证码失败"
            ToastUtil.toastShortMessage(msg)
        }
        meViewModel.userInfoLV.observe(this@CodeLoginFragment) { data ->
            hideProgress()
            curUserBean = data
            if (data != null) {
                val pwd = data.password
                // An empty or null password sends the user to the profile screen before the IM
                // login; the nickname result is also set on the host activity at this point.
                if (pwd.isNullOrEmpty()) {
                    val i = Intent(activity, AddRegiserInfoActivity::class.java)
                    i.putExtra("key_name", data.nickName)
                    i.putExtra("key_url_head", data.headImage)
                    // Request code 105 is the one onActivityResult checks before calling loginIm.
                    startActivityForResult(i, 105)
                    //设置昵称
                    val intent = Intent()
                    intent.putExtra("nike_name", data.nickName)
                    requireActivity().setResult(Activity.RESULT_OK, intent)
                } else {
                    loginIm(data.id)
                }
            } else {
                ToastUtil.toastShortMessage("登录失败")
            }
        }

        // On failure this branch only hides progress, so any error message must come from
        // elsewhere. On success, im_sign and the token are stored before getUserInfo so that
        // loginIm can use them later.
        loginViewModel.loginLV.observe(this@CodeLoginFragment) { data ->
            val isSuccess = data.first as Boolean
            val loginData = data.second as LoginData?
            if (isSuccess) {
                if (loginData != null) {
                    imLoginSign = loginData.im_sign
                    SPUtils.getInstance().put("userToken", loginData.access_token, true)
                }
                meViewModel.getUserInfo()
            } else {
                hideProgress()
            }
        }
        }

        requireView().findViewById<ImageView>(ViewIds.ivCheck).setOnClickListener(this)
        // The one-tap mobile login entry shows only when isSupportAutoAuth was set beforehand.
        requireView().findViewById<TextView>(ViewIds.tvMobileAutoLogin).visibilty(isSupportAutoAuth)
        requireView().findViewById<TextView>(ViewIds.tvSwitchPwdLogin).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIds.tvMobileAutoLogin).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIds.tvForgetPwd).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIds.tvGetCode).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIds.tvLogin).setOnClickListener(this)
        setHint()

        // 初始化顶部导航栏
        requireView().findViewById<TopBarLayout>(ViewIds.topBar).visibilty(false)
    }

    /**
     * Fills the IMLoginUserInfo singleton with the stored signature and userId, then logs into
     * TUILogin with the app's SDK id and login config.
     */
    private fun loginIm(userId: String) {
        DemoApplication.getInstance().setLoginState(0)
        val userInfo = IMLoginUserInfo.getInstance()
        userInfo.userSig = imLoginSign
        userInfo.userId = userId
        TUILogin.login(DemoApplication.getInstance(),
            DemoApplication.getInstance().getSdkAppId(),
            userId,
            imLoginSign,
            AppConfig.getLoginConfig(),
            object : TUICallback() {
                // Marks the session for auto login, opens HomeActivity, notifies the application
                // and finishes the host activity, so back does not return to login.
                override fun onSuccess() {
                    IMLoginUserInfo.getInstance().isAutoLogin = true
                    IMLoginUserInfo.getInstance().isDebugLogin = true
                    val intent = Intent(activity, HomeActivity::class.java)
                    startActivity(intent)
                    DemoApplication.getInstance().onLoginSuccess()
                    activity?.finish()
                }

                // On IM failure the screen stays put and only a toast with the SDK description
                // appears.
                override fun onError(code: Int, desc: String) {
                    ToastUtil.toastShortMessage("登录IM失败:" + desc)
                }
            })
    }

    private fun setHint() {
        // Returns early while detached, because the span colour and text need a live activity and
        // view.
        if (activity == null) {
            return
        }
        // 设置服务协议链接
        val sb = SpannableStringBuilder(getString(R.string.login_hint1))
        val scTouch = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(
                    requireContext(),
                    WebActivity::class.java
                )
                intent.putExtra("bobData", "http://h5.mall.example/agreement?name=1")
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                activity?.let {
                    ds.color = ContextCompat.getColor(it, R.color.color_00c8ff)
                }
                // Clears link colour, background, underline and shadow so that only the custom
                // colour set above shows.
                ds.linkColor = 0
                ds.bgColor = 0
                ds.isUnderlineText = false
                ds.clearShadowLayer()
            }
        }
        // Makes characters 13 up to, but not including, 19 of login_hint1 tappable; the string
        // must be at least 19 characters long or setSpan throws.
        sb.setSpan(scTouch, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val tvCheck = requireView().findViewById<TextView>(ViewIds.tvCheck)
        // Without LinkMovementMethod, the ClickableSpan would receive no taps.
        tvCheck.movementMethod = LinkMovementMethod.getInstance()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tvCheck.defaultFocusHighlightEnabled = false
        }
        // A zero highlight colour removes the tinted background while the link is pressed.
        tvCheck.highlightColor = 0
        requireView().findViewById<TextView>(ViewIds.tvCheck).text = sb
    }

    /**
     * Each call flips the mode. Going from code to password, for example, shows tvForgetPwd, hides
     * tvGetCode, changes the hints and masks the second field.
     */
    private fun switchLoginUI() {
        isCodeLogin = !isCodeLogin
        if (isCodeLogin) {
            requireView().findViewById<TextView>(ViewIds.tvSwitchPwdLogin).text = "密码登录"
        } else {
            requireView().findViewById<TextView>(ViewIds.tvSwitchPwdLogin).text = "验证码登录"
        }
        requireView().findViewById<TextView>(ViewIds.tvForgetPwd).visibilty(!isCodeLogin)
        requireView().findViewById<EditText>(ViewIds.editCode).hint =
           if (isCodeLogin) "请输入验证码" else "请输入密码"
        requireView().findViewById<EditText>(ViewIds.editId).hint =
           if (isCodeLogin) " 请输入手机号" else "请输入手机号或账号"
        requireView().findViewById<TextView>(ViewIds.tvGetCode).visibilty(isCodeLogin)
        // Clears the second field so a typed code is not carried over as a password, or the
        // reverse.
        requireView().findViewById<EditText>(ViewIds.editCode).setText("")
        requireView().findViewById<EditText>(ViewIds.editCode).transformationMethod =
            if (isCodeLogin) {
                HideReturnsTransformationMethod.getInstance()
            } else {
                PasswordTransformationMethod.getInstance()
            }
    }

    @RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    // 手机号免密登录，tokenid
    fun loginByToken(token: String) {
        showProgress()
        // Sends the device's ANDROID_ID and MAC address along with the one-tap token.
        val deviceCode = Settings.Secure.getString(activity?.contentResolver, Settings.Secure.ANDROID_ID)
        loginViewModel.loginByToken(token, deviceCode.toString(),activity?.getMacAddress() ?: "")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the registration screen's OK result continues the login. Any other result leaves
        // the user on this screen with no IM login.
        if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            curUserBean?.let {
                loginIm(it.id)
            }
            return
        }

    }

    @SuppressLint("HardwareIds")
    @RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    override fun onClick(v: View?) {
        // Each branch matches the clicked view by identity against a fresh lookup in the current
        // view.
        if (v === requireView().findViewById<ImageView>(ViewIds.ivCheck)) {
            requireView().findViewById<ImageView>(ViewIds.ivCheck).isSelected = !requireView().findViewById<ImageView>(ViewIds.ivCheck).isSelected
        }
        else if (v === requireView().findViewById<TextView>(ViewIds.tvSwitchPwdLogin)) {
             this.switchLoginUI()
        }
        else if (v === requireView().findViewById<TextView>(ViewIds.tvForgetPwd)) {
            startActivity(Intent(activity, ForgetPwdChooseValidateTypeActivity::class.java))
        }
        else if (v === requireView().findViewById<TextView>(ViewIds.tvMobileAutoLogin)) {
            // One-tap login also requires the ticked agreement. It is then handed to the host only
            // when the host is MainLoginActivity.
            if (!requireView().findViewById<ImageView>(ViewIds.ivCheck).isSelected) {
                ToastUtil.toastShortMessage("请勾选并阅读服务协议")
                return
            }
            if (activity is MainLoginActivity) {
                (activity as MainLoginActivity).mobileAuth()
            }
        }
        else if (v === requireView().findViewById<TextView>(ViewIds.tvGetCode)) {
            val phoneNumber = requireView().findViewById<EditText>(ViewIds.editId).text.toString()
            // Only the length is checked: exactly 11 characters passes, with no test for digits.
            if (phoneNumber.length == 11) {
                showProgress()
                loginViewModel.getSmsCode(phoneNumber)
            } else {
                ToastUtil.toastShortMessage("请输入正确的手机号")
            }
        }
        else if (v === requireView().findViewById<TextView>(ViewIds.tvLogin)) {
            // 需先勾选服务协议，并校验账号长度
            if (!requireView().findViewById<ImageView>(ViewIds.ivCheck).isSelected) {
                ToastUtil.toastShortMessage("请勾选并阅读服务协议")
                return
            }
            val account = requireView().findViewById<EditText>(ViewIds.editId).text.toString()
            val codeOrPwd = requireView().findViewById<EditText>(ViewIds.editCode).text.toString()
            // Both modes accept an account of exactly 11 or exactly 7 characters; a 10-character
            // entry, for example, gets the error toast.
            if (account.length == 11 || account.length == 7) {
                showProgress()
                val deviceCode =
                    Settings.Secure.getString(getActivity()?.contentResolver, Settings.Secure.ANDROID_ID)
                if (isCodeLogin) {
                    // A null ANDROID_ID or a missing activity becomes an empty string rather than
                    // blocking the request.
                    loginViewModel.loginBySmsCode(account, codeOrPwd,deviceCode ?:"",getActivity()?.getMacAddress().orEmpty())
                } else {
                    loginViewModel.loginByPwd(account, codeOrPwd,deviceCode ?:"",getActivity()?.getMacAddress().orEmpty())
                }
            } else {
                ToastUtil.toastShortMessage("请输入正确账号或手机号")
            }
        }
   }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Must run before initView to change the one-tap button's visibility.
     */
    fun setIsSupportAutoAuth(isSupportAutoAuth: Boolean) {
        this.isSupportAutoAuth = isSupportAutoAuth
    }
}

/*
 * Runs a two-phase mobile-number change: the user first proves ownership of the current number,
 * then enters and confirms a new one. validateNewPhone holds the phase, and every path that flips
 * it calls resetUI afterwards to redraw the form. Ownership is proven either by an SMS code, whose
 * check returns a proof kept for modifyPhone, or by the security-question screen opened with
 * request code 107. Results arrive through MeViewModel LiveData observers that first hide the
 * progress indicator.
 */
package com.welvozo.IMMall.me

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.cancelCountDown
import com.tencent.qcloud.tuicore.util.isPhoneNum
import com.tencent.qcloud.tuicore.util.showCountDown
import com.tencent.qcloud.tuicore.util.visibilty
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class ModifyPhoneActivity : BaseActivity() {
    /**
     * Set from getOldPhoneTag's result. It stays null when ownership was proven through the
     * security questions, and it is passed as-is to modifyPhone.
     */
    private var proof :String ?= null
    private var validateNewPhone = false
    private var lastKeyboardShown: Boolean? = null
    private val viewModel: MeViewModel by lazy {
        createViewModel(MeViewModel::class.java)
    }
    override fun getContentLayoutId(): Int {
       return R.layout.activity_modify_phone
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning OK from the security-question screen moves straight to the new-number phase
        // without setting proof.
        if (resultCode == Activity.RESULT_OK && requestCode == 107){
            validateNewPhone = true
            resetUI()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // In the new-number phase, Back returns to the old-number phase and reloads user info to
        // refill the cleared phone field; otherwise it closes the screen.
        topBar.setLeftOnclickListener {
            if (validateNewPhone) {
                validateNewPhone = false
                resetUI()
                showProgress()
                viewModel.getUserInfo()
            } else
                finish()
        }.setTitle("更换手机号")

        // A caller can open the screen already in the new-number phase, and the user-info fetch
        // below is then skipped.
        validateNewPhone = intent.getBooleanExtra("isValidate",validateNewPhone)

        viewModel.sendModifyPhoneSmsCodeLV.observe(this, Observer {
            hideProgress()
            if (it){
                ToastUtil.toastShortMessage("发送验证码成功")
                // Starts a 60000 ms countdown on the send button; resetUI cancels it when the
                // phase changes.
                findViewById<TextView>(ViewIds.tvGetCode).showCountDown(60000L)
            }
        })
        viewModel.oldPhoneTagLV.observe(this, Observer {
            hideProgress()
            // Both a success flag and a non-empty proof are needed to advance; otherwise the user
            // stays on the old-number step.
            if (it.first && it.second.isNullOrEmpty().not()){
                proof = it.second
                validateNewPhone = true
                resetUI()
            }
        })
        viewModel.modifyPhoneLV.observe(this, Observer {
            hideProgress()
            if (it){
                ToastUtil.toastShortMessage("修改成功")
                finish()
            }
        })
        viewModel.userInfoLV.observe(this, Observer {
            hideProgress()
            if (it!=null){
                // The old-number field is disabled, so this is the only way it gets filled. A
                // mobile that fails isPhoneNum leaves it empty, and the confirm tap then stops at
                // the phone check.
                if (it.mobile.isPhoneNum()){
                    findViewById<EditText>(ViewIds.editPhone).setText(it.mobile)
                }

            }
        })
        if (validateNewPhone.not()){
            showProgress()
            viewModel.getUserInfo()
        }


        resetUI()

        findViewById<TextView>(ViewIds.tvGetCode).setOnClickListener {
            if (validateNewPhone){ //填写手机
                val phone = findViewById<EditText>(ViewIds.editPhone).text.toString()
                if (phone.isPhoneNum()){
                    showProgress()
                    viewModel.sendModifyPhoneSmsCode(phone)
                }else{
                    ToastUtil.toastShortMessage("请输入正确手机号")
                }
            }else{  //原来的手机
                showProgress()
                viewModel.sendModifyPhoneSmsCode(null)

            }
        }
        findViewById<TextView>(ViewIds.tvSecurityproblem).setOnClickListener {
            startActivityForResult(Intent(this, ValidateSecurityproblemActivity::class.java), 107)
        }

        findViewById<TextView>(ViewIds.tvSure).setOnClickListener {



            val code = findViewById<EditText>(ViewIds.editCode).text.toString()
            val phone = findViewById<EditText>(ViewIds.editPhone).text.toString()
            if (phone.isPhoneNum().not()){
                ToastUtil.toastShortMessage("请输入正确手机号")
                return@setOnClickListener
            }
            if (code.isEmpty()){
                ToastUtil.toastShortMessage("请输入验证码")
                return@setOnClickListener
            }

            if (validateNewPhone) {  //填写的是新的手机
                showProgress()
                viewModel.modifyPhone(phone,code, proof)
            } else
                 {
                showProgress()
                viewModel.getOldPhoneTag(code)

            }
        }


        val rootView = findViewById<ConstraintLayout>(com.welvozo.lanma.R.id.rootView)

        val sureView = findViewById<TextView>(com.welvozo.lanma.R.id.tvSure)

        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            //获取当前界面可视部分
            rootView.getWindowVisibleDisplayFrame(r)
            //获取屏幕的高度
            val screenHeight = rootView.height
            //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
            val heightDifference = screenHeight - r.bottom
            val layoutParams = sureView.layoutParams as ConstraintLayout.LayoutParams
            // Re-laying out only when the keyboard state changes ends the layout -> listener loop.
            val keyboardShown = heightDifference > screenHeight * 0.15
            if (keyboardShown == lastKeyboardShown) return@addOnGlobalLayoutListener
            lastKeyboardShown = keyboardShown
            if (heightDifference > screenHeight * 0.15) { // 说明键盘是弹出状态

                // -1 is ConstraintLayout's UNSET, which detaches the button from the parent bottom
                // and from vBg while the keyboard is up.
                layoutParams.bottomToBottom = -1

                layoutParams.topToBottom = -1
            } else {


                // 0 is PARENT_ID: the button is pinned again to the parent bottom with a 16 px
                // margin and placed below vBg.
                layoutParams.bottomToBottom = 0
                layoutParams.bottomMargin = 16

                layoutParams.topToBottom = R.id.vBg

            }

            sureView.layoutParams = layoutParams
            sureView.requestLayout()
        }


    }


    /**
     * Rebuilds the form for the current phase. The new-number phase enables and clears the phone
     * and code fields and focuses the phone field; the old-number phase disables the phone field
     * but keeps its text. Both phases reset the send button to its idle, enabled state.
     */
    private fun resetUI(){
        if (validateNewPhone){

            findViewById<TextView>(ViewIds.tvSecurityproblem).visibilty(false)
            findViewById<EditText>(ViewIds.editPhone).isEnabled = true
            findViewById<EditText>(ViewIds.editPhone).hint = "新手机号"
            findViewById<TextView>(ViewIds.tvSure).text = "确认更换"
            findViewById<EditText>(ViewIds.editPhone).setText("")
            findViewById<EditText>(ViewIds.editCode).setText("")
            findViewById<EditText>(ViewIds.editPhone).requestFocus()

        }else{
            findViewById<TextView>(ViewIds.tvSecurityproblem).visibilty(true)


            findViewById<EditText>(ViewIds.editPhone).isEnabled = false
            findViewById<EditText>(ViewIds.editPhone).hint = "旧手机号"
            findViewById<TextView>(ViewIds.tvSure).text = "下一步"

        }
        findViewById<TextView>(ViewIds.tvGetCode).cancelCountDown()
        findViewById<TextView>(ViewIds.tvGetCode).isEnabled = true
        findViewById<TextView>(ViewIds.tvGetCode).text = "发送验证码"
        findViewById<TextView>(ViewIds.tvGetCode).setTextColor(ContextCompat.getColor(this,R.color.color_00c8ff))
    }

}

/*
 * Hosts the login screen, which switches between an auth fragment and a code login fragment in the
 * same container and drives a OneKeyLoginHelper. onCreate hides the top bar and starts the
 * helper's environment check. The helper's token results go to MobileAuthTokenListener, which
 * reads curAuthType to choose between switching to the code tab and showing a toast on failure.
 * mobileAuth sets curAuthType to 1 before it requests a token, and quitLoginPage and
 * hideLoginLoading forward to the helper.
 */
package com.welvozo.IMMall.login

import android.os.Bundle
import android.view.View
import com.mobile.auth.gatewayauth.AuthUIControlClickListener
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.welvozo.IMMall.utils.OneKeyLoginHelper
import com.welvozo.lanma.R

class MainLoginActivity : BaseActivity() {

    override fun getContentLayoutId(): Int = R.layout.activity_main_login

    val codeLoginFragment: CodeLoginFragment by lazy {
        CodeLoginFragment()
    }

    /**
     * Stays 0 until mobileAuth runs, then becomes 1. MobileAuthTokenListener branches on it, so a
     * failure before any explicit request switches tabs instead of showing a toast.
     */
    var curAuthType = 0

    private val authLoginFragment: AuthLoginFragment by lazy {
        AuthLoginFragment()
    }

    /**
     * Built lazily on first use, which is the checkEnv call in onCreate. The click listener closes
     * the auth page when the reported code is 700001 or 700000 and ignores every other code.
     */
    private val mobileAuthManager: OneKeyLoginHelper by lazy {
        OneKeyLoginHelper(applicationContext, MobileAuthTokenListener(this), AuthUIControlClickListener { code, context, jsonObj ->
            if (code == "700001") {
                quitLoginPage()
            }else if(code == "700000"){
                quitLoginPage()
            }
        })

    }

    fun quitLoginPage() {
        mobileAuthManager.quitPage()
    }

    fun mobileAuth() {
        curAuthType = 1
        mobileAuthManager.requestLoginToken()
    }

    /**
     * Index 0 shows the auth fragment and index 1 the code fragment. A fragment not yet added is
     * added to fContair without hiding the other one, and any other index commits an empty
     * transaction.
     */
    fun switchTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        when (index) {
            0 -> {
                if (authLoginFragment.isAdded()) {
                    transaction.show(authLoginFragment)
                    if (codeLoginFragment.isAdded()) {
                        transaction.hide(codeLoginFragment)
                    }
                } else {
                    transaction.add(R.id.fContair, authLoginFragment)
                }
            }
            1 -> {
                if (codeLoginFragment.isAdded()) {
                    transaction.show(codeLoginFragment)
                    if (authLoginFragment.isAdded()) {
                        transaction.hide(authLoginFragment)
                    }
                } else {
                    transaction.add(R.id.fContair, codeLoginFragment)
                }
            }
        }
        // Commits synchronously, so isAdded reflects the change on the next call. It allows state
        // loss, so it still runs after the activity state has been saved.
        transaction.commitNowAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.visibility = View.INVISIBLE
        resetRootContairTopMargin(0.0f)
        mobileAuthManager.checkEnv()
    }

    fun hideLoginLoading() {
        mobileAuthManager.hideLoading()
    }
}

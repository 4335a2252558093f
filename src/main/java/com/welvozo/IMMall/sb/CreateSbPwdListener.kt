/*
 * Receives the password dialog's text and, once it is exactly six characters, calls createSb with
 * the amount and chat id.
 */
package com.welvozo.IMMall.sb

import com.tencent.qcloud.tuicore.util.OnPwdChangeListener

class CreateSbPwdListener(private val activity: SendSbMessageActivity, private val money: String, private val chatId: String) : OnPwdChangeListener{
    override fun onChange(pwd: String, extra: Any?) {
        if (!pwd.isNullOrEmpty() && pwd.length == 6) {
            activity.userViewModel.createSb(money, pwd, chatId)
        }
    }
}

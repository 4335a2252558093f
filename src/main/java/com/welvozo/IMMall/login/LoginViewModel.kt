/*
 * Wraps the login-related network calls and publishes each outcome through LiveData for an
 * observing screen. Each method builds its request with Net.create on ImMallApi inside the
 * retrofit builder, and its onSuccess or onFail callback writes a Pair whose first element marks
 * success. All three login methods share loginLV, so an observer cannot tell which one produced a
 * result. The SMS code requests and logout each report to their own LiveData.
 */
package com.welvozo.IMMall.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.SPUtils
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.retrofit
import com.welvozo.IMMall.bean.LoginData
import com.welvozo.IMMall.utils.ImMallApi

class LoginViewModel : ViewModel() {

    /**
     * The second element holds the failure message and is null on success.
     */
    val smsCodeLV = MutableLiveData<Pair<Boolean, String?>>()
    val forgetPwdSmsCodeLV = MutableLiveData<Pair<Boolean, String?>>()
    /**
     * On failure the data is null and the server message is dropped, unlike the other three
     * LiveData fields.
     */
    val loginLV = MutableLiveData<Pair<Boolean, LoginData?>>()
    val logoutLV = MutableLiveData<Pair<Boolean, String?>>()

    fun getForgetPwdSmsCode(phone: String) = retrofit<BaseResult<Any>> {
        api = Net.create(ImMallApi::class.java).sendRePasswordSmsCode(phone)
        onSuccess {
            forgetPwdSmsCodeLV.value = Pair(true, null)
        }
        onFail { msg, _ ->
            forgetPwdSmsCodeLV.value = Pair(false, msg)
        }
    }

    fun getSmsCode(phone: String) = retrofit<BaseResult<Any>> {
        api = Net.create(ImMallApi::class.java).sendLoginOrRegisterSmsCode(phone)
        onSuccess {
            smsCodeLV.value = Pair(true, null)
        }
        onFail { msg, _ ->
            smsCodeLV.value = Pair(false, msg)
        }
    }

    fun loginByPwd(
        phone: String,
        pwd: String,
        deviceId: String,
        macAddress: String
    ) = retrofit<BaseResult<LoginData>>  {
        // Credentials and device identifiers go in one key-value map whose keys the server side
        // must match exactly.
        api = Net.create(ImMallApi::class.java).loginByPassword(
            mapOf(
                "mobile" to phone,
                "password" to pwd,
                "deviceId" to deviceId,
                "macAddress" to macAddress
            )
        )
        onSuccess {
            // The phone is saved only after a successful login, so a failed attempt leaves any
            // previously saved "loginPhone" unchanged.
            SPUtils.getInstance().put("loginPhone", phone, true)
            loginLV.value = Pair(true, it.data)
        }
        onFail { msg, _ ->
            loginLV.value = Pair(false, null)
        }
    }

    fun loginBySmsCode(
        phone: String,
        code: String,
        deviceId: String,
        macAddress: String
    ) = retrofit<BaseResult<LoginData>>  {
        api = Net.create(ImMallApi::class.java).loginByCode(
            mapOf(
                "mobile" to phone,
                "code" to code,
                "deviceId" to deviceId,
                "macAddress" to macAddress
            )
        )
        onSuccess {
            SPUtils.getInstance().put("loginPhone", phone, true)
            loginLV.value = Pair(true, it.data)
        }
        onFail { msg, _ ->
            loginLV.value = Pair(false, null)
        }
    }

    fun loginByToken(
        token: String,
        deviceId: String,
        macAddress: String
    ) = retrofit<BaseResult<LoginData>>  {
        // "outId" takes the current epoch milliseconds, so every call sends a different value.
        api = Net.create(ImMallApi::class.java).fastLoginOrRegister(
            mapOf(
                "accessToken" to token,
                "deviceId" to deviceId,
                "macAddress" to macAddress,
                "outId" to System.currentTimeMillis()
            )
        )
        // Unlike password and SMS-code login, this path does not save "loginPhone", since it has
        // no phone number to store.
        onSuccess {
            loginLV.value = Pair(true, it.data)
        }
        onFail { msg, _ ->
            loginLV.value = Pair(false, null)
        }
    }

    fun logout() = retrofit<BaseResult<Any>> {
        api = Net.create(ImMallApi::class.java).logout()
        onSuccess {
            logoutLV.value = Pair(true, null)
        }
        onFail { msg, _ ->
            logoutLV.value = Pair(false, msg)
        }
    }
}

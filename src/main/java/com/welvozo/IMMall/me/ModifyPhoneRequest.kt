/*
 * Sets up a RetrofitDSL call that changes the bound mobile number. invoke sends newMobile and the
 * SMS code to updateMobile, adding oldCheckFlag only when proof is present. It then registers
 * callbacks that report through modifyPhoneLV.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

class ModifyPhoneRequest(
    private val phone: String,
    private val smsCode: String,
    private val proof: String?,
    private val viewModel: MeViewModel
) : Function1<RetrofitDSL<BaseResult<Any>>, Unit> {

    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        with(retrofit) {
            api = Net.create(ImMallApi::class.java)
                .updateMobile(
                    mutableMapOf<String, Any>(
                        "newMobile" to phone,
                        "code" to smsCode
                    ).also {
                        // A null or empty proof leaves oldCheckFlag out, so the request carries
                        // only newMobile and code. The isNullOrEmpty contract smart-casts proof to
                        // String, which lets it go into a map of non-null Any values.
                        if (!proof.isNullOrEmpty()) {
                            it["oldCheckFlag"] = proof
                        }
                    }
                )

            onSuccess(ModifyPhoneSuccess(viewModel))
            onFail(ModifyPhoneFailure(viewModel))
        }
    }
}

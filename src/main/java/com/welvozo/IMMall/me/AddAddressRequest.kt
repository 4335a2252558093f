/*
 * Builds a RetrofitDSL call that posts a new user address to addUserAddress. AddAddressSuccess and
 * AddAddressFail are attached to it, so the result reaches the view model's modifyAddressLV as
 * true or false.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

class AddAddressRequest(
    private val address: String,
    private val areaId: Long,
    private val cityId: Long,
    private val name: String,
    private val phone: String,
    private val provinceId: Long,
    private val streetId: Long,
    private val isDefault: Boolean,
    private val viewModel: MeViewModel
): (RetrofitDSL<BaseResult<Any>>)->Unit {

    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        // The fields go as one map keyed by the server-side names. The Long ids and the isDefault
        // Boolean are put in as values of their own types and are not turned into strings.
        retrofit.setApi(Net.create(ImMallApi::class.java).addUserAddress(mapOf(
            "address" to address,
            "areaId" to areaId,
            "cityId" to cityId,
            "name" to name,
            "phone" to phone,
            "provinceId" to provinceId,
            "streetId" to streetId,
            "isDefault" to isDefault,
        )))
        retrofit.onSuccess(
            AddAddressSuccess(viewModel)
        )
        retrofit.onFail(
            AddAddressFail(viewModel),
        )
    }

}

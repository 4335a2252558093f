/*
 * Sets up a call that updates one saved address with its full contents: region ids, street, name,
 * phone and default flag. The outcome reaches modifyAddressLV as a Boolean.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

internal class ModifyAddressRequest(private val address: String, private val areaId: Long, private val cityId: Long,
                                  private val name: String,  private val phone: String, private val provinceId: Long,
                                  private val streetId: Long, private val addressId:Long,
                                  private val isDefault: Boolean, private val viewModel: MeViewModel) : ((RetrofitDSL<BaseResult<Any>>) -> Unit) {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        // addressId goes under the key "id", which selects the address to change. The Long ids and
        // the isDefault Boolean are put into the map with their own types.
        retrofit.setApi(
          Net.create(ImMallApi::class.java).updateUserAddress(mapOf("address" to address, "areaId" to areaId, "cityId" to cityId, "name" to name, "phone" to phone,
              "provinceId" to provinceId, "streetId" to streetId, "id" to addressId, "isDefault" to isDefault))
        )
        // The success callback ignores the response body, so modifyAddressLV carries only whether
        // the update went through.
        retrofit.onSuccess(ModifyAddressSuccess(viewModel))
        retrofit.onFail(ModifyAddressFailure(viewModel))
    }
}

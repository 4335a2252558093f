/*
 * This builds the query map for a paged search of distribution goods and hands it to
 * searchDistributionGoods. The results reach storeGoodsLV through callbacks tagged with pageNum.
 * pageNum and pageSize are always sent, and each other filter is added only when it is set.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.Good
import com.welvozo.IMMall.utils.ImMallApi

//分销商城,查询分销商城商品列表
class DistributionGoodsRequest(private val pageNum: Int,
                               private val pageSize: Int,
                               private val priceOrder: Boolean,
                               private val salesVolumeOrder: Boolean,
                               private val firstCategoryId: Long?,
                               private val secondCategoryId: Long?,
                               private val name: String?,
                               private val viewModel: StoreViewModel) :
    Function1<RetrofitDSL<PageDataResult<Good>>, Unit> {
    override fun invoke(retrofit: RetrofitDSL<PageDataResult<Good>>) {
        val pars = mutableMapOf<String, Any?>()
        pars["pageNum"] = pageNum
        pars["pageSize"] = pageSize
        // Sort flags are sent only when true, so false leaves the key out rather than sending
        // false. For example, priceOrder=false with salesVolumeOrder=true gives {pageNum,
        // pageSize, salesVolumeOrder=true}.
        if(priceOrder){
            pars["priceOrder"] = priceOrder
        }
        if(salesVolumeOrder){
            pars["salesVolumeOrder"] = salesVolumeOrder
        }
        // Null category ids are left out of the map instead of being sent as null values.
        if(firstCategoryId != null){
            pars["firstCategoryId"] = firstCategoryId
        }
        if(secondCategoryId != null){
            pars["secondCategoryId"] = secondCategoryId
        }
        // A null name and an empty name both skip this filter, so blank search text sends no name
        // key at all.
        if(!name.isNullOrEmpty()){
            pars["name"] = name
        }
        retrofit.setApi(
            Net.create(ImMallApi::class.java).searchDistributionGoods(
                pars
            )
        )
        // pageNum goes to both callbacks so the observer can tell a first-page load from a later
        // page.
        retrofit.onSuccess(DistributionGoodsSuccess(viewModel, pageNum))
        retrofit.onFail(DistributionGoodsFail(viewModel, pageNum))
    }
}

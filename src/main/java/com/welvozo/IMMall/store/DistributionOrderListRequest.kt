/*
 * This builds the query map for a paged list of distribution orders and passes it to
 * listDistributionOrders. Callbacks tagged with pageNum post the outcome to
 * distributionOrderListLV. pageNum and pageSize are always sent, and the other filters only when
 * they are set.
 */
package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.DistributionOrder
import com.welvozo.IMMall.utils.ImMallApi

//分销订单列表
class DistributionOrderListRequest(private val pageNum: Int,
                                   private val pageSize: Int,
                                   private val beginCreateTime: String?, // 	否	创建开始时间
                                   private val endCreateTime: String?, // 	否	创建结束时间
                                   private val orderNo: String?, // 	否	订单号
                                   private val orderStatus: Int?, // 	否	订单状态,-1 不过滤

                                   private val viewModel: StoreViewModel) :
    Function1<RetrofitDSL<PageDataResult<DistributionOrder>>, Unit> {
    override fun invoke(retrofit: RetrofitDSL<PageDataResult<DistributionOrder>>) {
        val par = mutableMapOf<String, Any?>()
        par["pageNum"] = pageNum
        par["pageSize"] = pageSize

        // The start value is treated as a day and extended to its first second, so a value D is
        // sent as "D 00:00:00". A null or empty value sends no key.
        if(!beginCreateTime.isNullOrEmpty()){
            par["beginCreateTime"] = "$beginCreateTime 00:00:00"
        }

        // The end value is extended to the last second of its day, so a value D is sent as "D
        // 23:59:59" and the range runs through the end of that day.
        if(!endCreateTime.isNullOrEmpty()){
            par["endCreateTime"] = "$endCreateTime 23:59:59"
        }

        if(!orderNo.isNullOrEmpty()){
            par["orderNo"] = orderNo
        }

        // Both -1 and null mean no status filter, so neither one sends the orderStatus key. Any
        // other value, such as 0, is sent as a real status.
        if(orderStatus != null && orderStatus != -1){
            par["orderStatus"] = orderStatus
        }

        retrofit.setApi(
            Net.create(ImMallApi::class.java).listDistributionOrders(
                par
            )
        )
        // pageNum goes with both callbacks so the observer can place each page result or discard
        // it.
        retrofit.onSuccess(DistributionOrderListSuccess(viewModel, pageNum))
        retrofit.onFail(DistributionOrderListFail(viewModel, pageNum))
    }
}

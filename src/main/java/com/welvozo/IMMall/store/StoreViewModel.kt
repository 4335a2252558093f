/*
 * Provides one view model for the mall screens: it starts network calls for goods, categories,
 * shop customers and the blacklist, orders, refunds, return shipments and distribution orders, and
 * holds one LiveData field for each operation's result. Most methods build a request object from
 * their arguments and hand it to `retrofit` together with this view model. The request always
 * receives the view model as its last argument. Four methods instead run their call inside
 * `viewModelScope`: the work happens on the IO dispatcher, and the LiveData value is set back on
 * the main dispatcher. Three of these reduce an HTTP response to a single Boolean, and
 * `queryOrderState` pairs the polled state with its order number.
 */
package com.welvozo.IMMall.store

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.bean.PayInfo
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.NetCode
import com.tencent.qcloud.tuicore.util.net.retrofit
import com.welvozo.IMMall.bean.DistributionOrder
import com.welvozo.IMMall.bean.DistributionOrderDetail
import com.welvozo.IMMall.bean.ExpressCompany
import com.welvozo.IMMall.bean.ExpressDetail
import com.welvozo.IMMall.bean.Good
import com.welvozo.IMMall.bean.GoodCategory
import com.welvozo.IMMall.bean.GoodDetail
import com.welvozo.IMMall.bean.Order
import com.welvozo.IMMall.bean.OrderDetail
import com.welvozo.IMMall.bean.OrderRefund
import com.welvozo.IMMall.bean.OrderState
import com.welvozo.IMMall.bean.RenderGoodOrder
import com.welvozo.IMMall.bean.RenderOrderRefund
import com.welvozo.IMMall.bean.ShopCustomer
import com.welvozo.IMMall.bean.ShopGood
import com.welvozo.IMMall.utils.ImMallApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class StoreViewModel : ViewModel() {
    /**
     * Every paged field has the same shape: a Boolean, an Int and a page result. The page is
     * nullable, so an emission can carry no data.
     */
    val storeGoodsLV = MutableLiveData<Triple<Boolean, Int, PageDataResult<Good>?>>()
    val goodCategoryLV = MutableLiveData<Triple<Boolean, Long, MutableList<GoodCategory>?>>()
    val goodDetailLV = MutableLiveData<GoodDetail>()
    val distributionGoodLV = MutableLiveData<Pair<Boolean, Long>>()
    val getMyGoodsLV = MutableLiveData<Triple<Boolean, Int, PageDataResult<ShopGood>?>>()
    val upDownGoodLV = MutableLiveData<Pair<Boolean, ShopGood>>()
    val deleteGoodLV = MutableLiveData<Pair<Boolean, ShopGood>>()
    val getShopCustomerListLV = MutableLiveData<Triple<Boolean, Int, PageDataResult<ShopCustomer>?>>()
    val getShopBlcakListLV = MutableLiveData<Triple<Boolean, Int, PageDataResult<ShopCustomer>?>>()
    val modifyShopBlackListLV = MutableLiveData<Pair<Boolean, ShopCustomer>>()
    val modifyShopCustomerRemarkLV = MutableLiveData<Boolean>()
    val createOrderLV = MutableLiveData<Pair<Boolean, String?>>()
    val payOrderLV = MutableLiveData<Triple<Boolean, String, PayInfo?>>()
    val orderListLV = MutableLiveData<Triple<Boolean, Int, PageDataResult<Order>?>>()
    val cancelOrderLV = MutableLiveData<Pair<Boolean, String>>()
    val confirmRevicerLV = MutableLiveData<Pair<Boolean, Long>>()
    val getOrderDetailLV = MutableLiveData<OrderDetail>()
    val expressDetailLV = MutableLiveData<ExpressDetail>()
    val orderRefundDetailLV = MutableLiveData<Pair<Boolean, OrderRefund?>>()
    val renderOrderRefundLV = MutableLiveData<RenderOrderRefund>()
    val applyOrderRefundLV = MutableLiveData<Boolean>()
    val cancelApplyRefundLV = MutableLiveData<Boolean>()
    val renderOrderRefundUpdLV = MutableLiveData<RenderOrderRefund>()
    val modifyOrderRefundLV = MutableLiveData<Boolean>()
    val renderOrderReturnGoodsLV = MutableLiveData<List<ExpressCompany>>()
    val submitOrderReturnGoodsLV = MutableLiveData<Boolean>()
    val distributionOrderListLV =
        MutableLiveData<Triple<Boolean, Int, PageDataResult<DistributionOrder>?>>()
    val distributionOrderDetailLV = MutableLiveData<DistributionOrderDetail>()
    val deleteGoodOrderLV = MutableLiveData<Pair<Boolean, Long>>()
    val deleteUserShopCustomerLV = MutableLiveData<Boolean>()
    val addShopCustomerLV = MutableLiveData<Boolean>()
    /**
     * The order number travels with the state, so an observer can match each result to the order
     * it asked about; the state itself may be null.
     */
    val queryOrderStateLV = MutableLiveData<Pair<String, OrderState?>>()
    val renderGoodOrderLV = MutableLiveData<Pair<Boolean, RenderGoodOrder?>>()


    /**
     * `categoryId` and `shopId` default to null, so callers can leave out either filter. Every
     * argument is passed on unchanged.
     */
    fun getStoreGoods(
        page: Int,
        pageSize: Int,
        keyword: String?,
        categoryId: Long? = null,
        shopId: Long? = null
    ) {
        retrofit(
            this,
            GetStoreGoodsRequest(
                page, pageSize, keyword,
                categoryId, shopId, this
            )
        )
    }

    /**
     * The request takes `keyword` after `categoryId` and `shopId`, which is a different order from
     * this method's parameters. Keep that order in mind when adding arguments.
     */
    fun getDistributionGoods(
        page: Int,
        pageSize: Int,
        sold: Boolean,
        hot: Boolean,
        keyword: String?,
        categoryId: Long? = null,
        shopId: Long? = null
    ) {
        retrofit(
            this,
            DistributionGoodsRequest(
                page, pageSize, sold,
                hot, categoryId, shopId, keyword, this
            )
        )
    }

    /**
     * With no argument, `parentId` is 0L.
     */
    fun getGoodCategory(parentId: Long = 0L) {
        retrofit(this, GoodCategoryRequest(parentId, this))
    }

    fun getGoodDetail(goodId: Long) {
        retrofit(this, GoodDetailRequest(goodId, this))
    }

    fun distributionGood(goodId: Long) {
        retrofit(this, DistributionGoodRequest(goodId, this))
    }

    /**
     * A null `onSale` is forwarded as null, not replaced with a default.
     */
    fun getMyStoreGoodList(page: Int, pageSize: Int, onSale: Boolean?) {
        retrofit(this, MyStoreGoodListRequest(page, pageSize, onSale, this))
    }

    fun upDownGood(item: ShopGood) {
        retrofit(this, UpDownGoodRequest(item, this))
    }

    fun deleteGood(item: ShopGood) {
        retrofit(this, DeleteGoodRetrofitBlock(item, this))
    }

    /**
     * A new `ImMallApi` is created on every call. `async` on IO followed by an immediate `await`
     * suspends the main-dispatcher coroutine until polling finishes, and the main thread is never
     * blocked. Because the coroutine runs on `Dispatchers.Main`, assigning `.value` afterwards is
     * allowed; LiveData requires main-thread writes through `setValue`.
     */
    fun queryOrderState(orderNo: String) {
        val netApi: ImMallApi =
            Net.create(ImMallApi::class.java)
        viewModelScope.launch(Dispatchers.Main) {
            val res = async(Dispatchers.IO) {
                pollOrderState(
                    netApi,
                    orderNo,
                )
            }.await()
            queryOrderStateLV.value = orderNo to res
        }
    }

    fun getShopCustomerList(page: Int, pageSize: Int) {
        retrofit(this, GetShopCustomerListRequest(page, pageSize, this))
    }

    fun getShopBlackList(page: Int, pageSize: Int) {
        retrofit(this, GetShopBlackListRequest(page, pageSize, this))
    }


    /**
     * The list, nullable elements included, is passed on as given despite the singular parameter
     * name.
     */
    fun deleteUserShopCustomer(parentId: List<Long?>) {
        retrofit(this, DeleteUserShopCustomerRequest(parentId, this))
    }

    fun addShopCustomer(accountId: String, shopUserId: String) {
        retrofit(this, AddShopCustomerRetrofitBlock(accountId, shopUserId, this))
    }


    fun modifyShopBlackList(customer: ShopCustomer) {
        retrofit(this, ModifyShopBlackListRequest(customer, this))
    }

    fun modifyShopCustomerRemark(id: Long, remark: String, customerId: String) {
        retrofit(this, ModifyShopCustomerRemarkRequest(id, remark, customerId, this))
    }

    fun getOrderDetail(orderId: Long) {
        retrofit(this, OrderDetailRequest(orderId, this))
    }

    fun getExpressDetail(orderId: Long) {
        retrofit(this, ExpressDetailRequest(orderId, this))
    }

    fun getOrderRefundDetail(refundId: Long) {
        retrofit(this, OrderRefundDetailRequest(refundId, this))
    }

    fun renderOrderRefund(orderNo: String) {
        retrofit(this, RenderOrderRefundRequest(orderNo, this))
    }

    /**
     * `payType` defaults to 0. `addressId`, which may be null, moves to the end of the request's
     * argument list.
     */
    fun createOrder(
        orderType: Int,
        addressId: Long?,
        goodId: Long,
        skuId: Long,
        quantity: Long,
        payType: Int = 0
    ) {
        retrofit(
            this,
            CreateOrderRetrofitBlock(
                orderType, goodId, skuId, quantity, payType,
                addressId, this
            )
        )
    }

    /**
     * Unlike `createOrder` there is no quantity here. `couponId` sits between `payType` and
     * `addressId` in the request's arguments.
     */
    fun renderOrder(
        orderType: Int,
        addressId: Long?,
        goodId: Long,
        skuId: Long,
        couponId:Long?,
        payType: Int = 0
    ) {
        retrofit(
            this,
            RenderGoodOrderRequest(
                orderType, goodId, skuId, payType,couponId,
                addressId, this
            )
        )
    }

    /**
     * A null `status` is forwarded unchanged.
     */
    fun getOrderList(page: Int, pageSize: Int, status: Int?) {
        retrofit(this, OrderListRequest(page, pageSize, status, this))
    }


    fun payOrder(orderNo: String, payType: Int) {
        retrofit(this, PayOrderRequest(orderNo, payType, this))
    }

    fun cancelOrder(orderNo: String, reason: String) {
        retrofit(this, CancelOrderRetrofitBlock(orderNo, reason, this))
    }

    fun cancelOrderRefund(refundId: Long) {
        retrofit(this, CancelOrderRefundRetrofitBlock(refundId, this))
    }


    fun confirmReciver(orderId: Long) {
        retrofit(this, ConfirmReciverRetrofitBlock(orderId, this))
    }


    /**
     * `ApplyOrderRefundRequest` is called directly on IO rather than passed to `retrofit`, so this
     * method checks the response itself. The outcome is false in three cases: the response is
     * null, the HTTP status is not successful, or a successful body has a code other than
     * `ERROR_CODE_OK`. For example, HTTP 200 with a non-OK body code still yields false.
     */
    fun applyOrderRefund(
        orderNo: String,
        refundReasonId: String,
        refundType: Int,
        refundImages: List<String>?,
        refundRemark: String?
    ) {
        viewModelScope.launch(Dispatchers.Main) {
            val res = async(Dispatchers.IO) {
                ApplyOrderRefundRequest(
                    refundImages,
                    refundRemark,
                    orderNo,
                    refundReasonId, refundType
                )
            }.await()
            // The flag starts as true, and each failure branch clears it. Only a non-null,
            // successful response with an OK code leaves it true.
            var resp = true
            if (res == null) {
                resp = false
            } else {
                if (res.isSuccessful) {
                    // A missing body makes the safe call yield null, and that null is compared
                    // with `ERROR_CODE_OK` like any other code.
                    if (res.body()?.code != NetCode.ERROR_CODE_OK) resp = false
                } else resp = false
            }
            applyOrderRefundLV.value = resp
        }
    }

    fun renderOrderRefundUpd(refundId: Long) {
        retrofit(this, RenderOrderRefundUpdRequest(refundId, this))
    }


    /**
     * This follows the same pattern as `applyOrderRefund` but uses the refund `id`.
     * `modifyOrderRefundUpload` takes the images and remark first, which differs from this
     * method's parameter order.
     */
    fun modifyOrderRefund(
        id: Long,
        refundImages: List<String>?,
        refundReasonId: String,
        refundRemark: String?,
        refundType: Int,
    ) {
        viewModelScope.launch(Dispatchers.Main) {
            val res = async(Dispatchers.IO) {
                modifyOrderRefundUpload(
                    refundImages,
                    refundRemark,
                    id,
                    refundReasonId,
                    refundType
                )
            }.await()
            // The reduction is identical to `applyOrderRefund`: a null response, a non-2xx status
            // or a non-OK body code each turn the result false.
            var resp = true
            if (res == null) {
                resp = false
            } else {
                if (res.isSuccessful) {
                    if (res.body()?.code != NetCode.ERROR_CODE_OK) resp = false
                } else resp = false
            }
            modifyOrderRefundLV.value = resp
        }
    }

    fun renderOrderReturnGoods(orderId: Long) {
        retrofit(this, ReturnGoodsCompaniesRequest(orderId, this))
    }

    /**
     * The images come first in the helper's arguments, followed by `id`, `postId` and the company
     * code and name.
     */
    fun submitOrderReturnGoods(
        companyCode: String,
        companyName: String,
        id: Long,
        postId: String,
        expressImages: List<String>?
    ) {
        viewModelScope.launch(Dispatchers.Main) {
            val res = async(Dispatchers.IO) {
                submitOrderReturnGoodsRequest(
                    expressImages,
                    id,
                    postId,
                    companyCode,
                    companyName
                )
            }.await()
            // The same three failure checks apply here. The Boolean is set on the main dispatcher
            // after the IO call returns.
            var resp = true
            if (res == null) {
                resp = false
            } else {
                if (res.isSuccessful) {
                    if (res.body()?.code != NetCode.ERROR_CODE_OK) resp = false
                } else resp = false
            }
            submitOrderReturnGoodsLV.value = resp
        }
    }


    /**
     * `pageSize` comes before `page` in this signature, but the request receives `page` first.
     * Callers must pass them in this method's order, not the request's.
     */
    fun getDistributionOrderList(
        pageSize: Int,
        page: Int,
        tag: String?,
        keyword: String?,
        keyType: String?,
        status: Int?
    ) {
        retrofit(
            this,
            DistributionOrderListRequest(page, pageSize, tag, keyword, keyType, status, this)
        )
    }

    fun getDistributionOrderDetail(orderId: Long) {
        retrofit(this, DistributionOrderDetailRequest(orderId, this))
    }

    fun deleteGoodOrder(orderId: Long) {
        retrofit(this, DeleteGoodOrderRequest(orderId, this))
    }

    // Java-getter forms the screens call.
    @JvmName("distributionOrderListLVOf") fun getDistributionOrderListLV() = distributionOrderListLV
    @JvmName("expressDetailLVOf") fun getExpressDetailLV() = expressDetailLV
    /**
     * The function returns the property's own LiveData instance, so observing through either form
     * sees the same emissions.
     */
    @JvmName("goodCategoryLVOf") fun getGoodCategoryLV() = goodCategoryLV
}

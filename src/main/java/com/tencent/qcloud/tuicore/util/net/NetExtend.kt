/*
 * Runs one Retrofit call for a ViewModel and reports the outcome through callbacks stored in
 * RetrofitDSL. The DSL block is applied on the main thread. The call then runs synchronously on
 * the IO dispatcher inside viewModelScope, and the result is examined back on main. There NetError
 * gives the user feedback, onSuccess or onFail fires, and onComplete runs last. If the scope is
 * cancelled, the call is cancelled and the callbacks are cleared.
 */
package com.tencent.qcloud.tuicore.util.net

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.PageDataResult
import java.net.ConnectException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

fun <T> ViewModel.retrofit(dsl:RetrofitDSL<T>.() -> kotlin.Unit) {
    viewModelScope.launch(Dispatchers.Main) {
        //保存结果集
        val retrofitDsl = RetrofitDSL<T>()
        retrofitDsl.apply(dsl)
        //获取Api
        val api = retrofitDsl.api
        //如果Api是空的话就直接返回
        if (null == api) {
            return@launch
        }
        // This flag is set in the IO coroutine and read on main after await. It stops a connection
        // failure from being reported a second time as a generic request error.
        var connectFailed = false
        val deferred = viewModelScope.async(Dispatchers.IO) {
            //开始准备请求了
            var response: Response<out T>? = null
            try {
                // execute blocks the thread until the response arrives, which is why this runs on
                // Dispatchers.IO.
                response = api.execute()
            } catch (e: Exception) {
                // Only a ConnectException is reported here. NetError gets ERROR_CODE_SERVER (-4)
                // while onFail gets ERROR_CODE_CONNECTION (-1). Any other exception leaves
                // response null for the branch below.
                if (e is ConnectException) {
                    connectFailed = true
                    withContext(Dispatchers.Main) {
                        NetError.handleNetError("cannot connect server", NetCode.ERROR_CODE_SERVER, null)
                        retrofitDsl.onFail?.invoke("cannot connect server", NetCode.ERROR_CODE_CONNECTION)
                    }
                }
            }
            response
        }
        //viewModel结束之后就直接结束请求
        deferred.invokeOnCompletion {
            // After cancellation the callbacks are nulled, so the request reports no result.
            if (deferred.isCancelled) {
                api.cancel()
                //取消的时候就不回调了
                retrofitDsl.clean()
            }
        }
        //看啥能返回
        val response = deferred.await()
        //如果没有response就没有必要进行处理，直接返回
        if (null == response) {
            // Reached for exceptions other than ConnectException. Both NetError and onFail get
            // ERROR_CODE_REQUEST (-3).
            if (!connectFailed) {
                NetError.handleNetError("request error", NetCode.ERROR_CODE_REQUEST, null)
                retrofitDsl.onFail?.invoke("request error", NetCode.ERROR_CODE_REQUEST)
            }
        } else {
            //判断是否正常返回
            if (response.isSuccessful) {
                //保存了返回的结果
                val body = response.body()
                if (null != body) {
                    when (body) {
                        is BaseResult<*> -> {
                            // With HTTP success, the code inside the body decides the outcome. For
                            // example, a body code of 505 opens the recharge dialog, and onFail
                            // then receives the message with -4, not 505.
                            if (body.code == NetCode.ERROR_CODE_OK) {
                                retrofitDsl.onSuccess?.invoke(body as T)
                            } else {
                                // A hideErrorToast block returning true suppresses the generic
                                // toast. Without one, or when it returns false, the toast is
                                // shown.
                                NetError.handleNetError(body.msg?:"", body.code, null, retrofitDsl.hideErrorToast?.invoke() != true)
                                retrofitDsl.onFail?.invoke(body.msg?:"", NetCode.ERROR_CODE_SERVER)
                            }
                        }
                        is PageDataResult<*> -> {
                            if (body.code == NetCode.ERROR_CODE_OK) {
                                retrofitDsl.onSuccess?.invoke(body as T)
                            } else {
                                NetError.handleNetError(body.msg?:"", body.code, null, retrofitDsl.hideErrorToast?.invoke() != true)
                                retrofitDsl.onFail?.invoke(body.msg?:"", NetCode.ERROR_CODE_SERVER)
                            }
                        }
                        else -> {
                            // Bodies of any other type go to onSuccess as they are, with no code
                            // check.
                            retrofitDsl.onSuccess?.invoke(body)
                        }
                    }

                } else {
                    // A successful status with no body, such as 204, is reported with
                    // ERROR_CODE_NO_BODY (-2).
                    NetError.handleNetError("response data error", NetCode.ERROR_CODE_NO_BODY, null)
                    retrofitDsl.onFail?.invoke("response data error", NetCode.ERROR_CODE_NO_BODY)
                }
            } else {
                //http状态码其他情况直接失败
                val errorBody = response.errorBody()
                // For a non-2xx status, the error body is parsed as BaseResult and its code drives
                // NetError. For example, a parsed code of 401 logs the user out. onFail always
                // receives the raw error text and the HTTP status, not the parsed code.
                var errorMsg = ""
                var handled = false
                if (errorBody != null) {
                    try {
                        errorMsg = errorBody.string()
                        val result = Gson().fromJson(
                            errorMsg,
                            BaseResult::class.java
                        )
                        if (null != result) {
                            NetError.handleNetError(result.msg?:"", result.code, result)
                            handled = true
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // An error body that cannot be read or parsed gets a generic -4 message.
                        // It is marked handled, so the status is not reported again.
                        NetError.handleNetError("返回数据异常", NetCode.ERROR_CODE_SERVER, null)
                        handled = true
                    }
                }
                // When there is no error body or it parsed to null, the HTTP status itself goes to
                // NetError. A 401 status therefore still logs out.
                if (!handled) NetError.handleNetError(errorMsg, response.code(), null)
                retrofitDsl.onFail?.invoke(errorMsg, response.code())
            }
        }
        // Every path that gets past the api check ends here, on success or failure, unless the
        // request was cancelled.
        retrofitDsl.onComplete?.invoke()
    }
}

/**
 * The same request called with the ViewModel first: retrofit(this) { ... } or
 * retrofit(viewModel = this, request = xRequest(...)).
 */
@JvmName("retrofitOf")
fun <T> retrofit(viewModel: ViewModel, request: RetrofitDSL<T>.() -> kotlin.Unit) = viewModel.retrofit(request)

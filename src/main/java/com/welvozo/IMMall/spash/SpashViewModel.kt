/*
 * Exposes three LiveData streams: upgrade info, whether the user-sign request succeeded, and APK
 * download progress. The two request methods pass a call to the retrofit helper and map success or
 * failure to a value. downloadApk runs its blocking transfer on the IO dispatcher and sets each
 * result from a new Main coroutine, because LiveData.value may only be set on the main thread.
 */
package com.welvozo.IMMall.spash

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.BobFileUtils
import com.tencent.qcloud.tuicore.util.FileWriteListener
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.api.CoreNetApi
import com.tencent.qcloud.tuicore.util.net.retrofit
import com.welvozo.IMMall.bean.UpgralInfo
import com.welvozo.IMMall.utils.ImMallApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException

class SpashViewModel : ViewModel() {
    /**
     * Holds the response data on success and null on any failure, so observers must handle null.
     */
    val upgralLV = MutableLiveData<UpgralInfo>()
    val userSign = MutableLiveData<Boolean>()
    /**
     * The first element is true for progress updates that carry the current and total length, and
     * false with zeros for any failure.
     */
    val downloadLV = MutableLiveData<Triple<Boolean, Long, Long>>()

    fun checkUpgral() {
        retrofit<BaseResult<UpgralInfo>> {
            setApi(Net.create<ImMallApi>().getLastVersionInfo(mapOf("platform" to 1, "code" to 42)))
            onSuccess {
                upgralLV.value = it.data
            }
            onFail { msg, code ->
                upgralLV.value = null
            }
        }
    }

    fun downloadApk(apkUrl: String, filePath: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // execute() blocks, which is why this coroutine runs on Dispatchers.IO.
            val response = try {
                Net.create<CoreNetApi>().downloadFile(apkUrl).execute()
            } catch (e: IOException) {
                viewModelScope.launch(Dispatchers.Main) {
                    downloadLV.value = Triple(false, 0L, 0L)
                }
                // Leaves the outer coroutine, while the independent Main launch above still posts
                // the failure.
                return@launch
            }
            if (response.isSuccessful && response.body() != null) {
                // The listener below turns each callback from the file writer into a downloadLV
                // value.
                BobFileUtils.instance.saveResponseFile(
                    response.body()!!,
                    filePath,
                    object :FileWriteListener{
                        override fun onChange(curLength: Long, totalLength: Long) {
                            viewModelScope.launch(Dispatchers.Main) {
                                downloadLV.value = Triple(true, curLength, totalLength)
                            }
                        }

                        override fun onError(e: Exception) {
                            viewModelScope.launch(Dispatchers.Main) {
                                downloadLV.value = Triple(false, 0L, 0L)
                            }
                        }
                    }
                )
            } else {
                // A non-2xx response or a null body is reported the same way as a thrown
                // IOException.
                viewModelScope.launch(Dispatchers.Main) {
                    downloadLV.value = Triple(false, 0L, 0L)
                }
            }
        }
    }

    fun getImUserSign(userId: String) {
        retrofit<BaseResult<Boolean>> {
            setApi(Net.create<ImMallApi>().getImUserSign(mapOf("userId" to userId)))
            onSuccess {
                // Only the outcome of the call is recorded, and the Boolean in the response is
                // ignored.
                userSign.value = true
            }
            onFail { msg, code ->
                userSign.value = false
            }
        }
    }
}

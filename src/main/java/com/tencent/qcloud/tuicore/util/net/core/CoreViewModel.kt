/*
 * Issues backend requests and publishes each outcome to a LiveData field that screens observe. The
 * complaint flow uploads images first and then posts the complaint on the IO dispatcher. The other
 * methods go through the retrofit DSL. Each of those writes its field in onSuccess and writes
 * null, false or a pair with null in onFail, so observers hear about failures too. The two
 * disable-config lookups pass the caller's type back in the pair so an observer can tell which
 * request a result answers.
 */
package com.tencent.qcloud.tuicore.util.net.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.BobTagGroup
import com.tencent.qcloud.tuicore.bean.Dic
import com.tencent.qcloud.tuicore.bean.DisableFunBean
import com.tencent.qcloud.tuicore.bean.FriendStatusBean
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.NetCode
import com.tencent.qcloud.tuicore.util.net.retrofit
import com.tencent.qcloud.tuicore.util.net.api.CoreNetApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class CoreViewModel : ViewModel() {

    val complaintLV = MutableLiveData<Boolean>()
    val complaintTypeLV = MutableLiveData<List<Dic>?>()

    val updatePushDeviceIdLV = MutableLiveData<Boolean>()

    /**
     * The first value is the config, or null on failure; the second is the type passed to
     * getDisableConfig(Int), returned unchanged.
     */
    val disableLV = MutableLiveData<Pair<DisableFunBean?, Int>>()
    val userDisableLV = MutableLiveData<Pair<DisableFunBean?, Int>>()

    val tagGroupsLV = MutableLiveData<List<BobTagGroup>?>()

    val friendStatusList = MutableLiveData<FriendStatusBean?>()
    fun complaint(
        details: String,
        imagePaths: List<String>,
        reason: String,
        targetId: String,
        type: Int
    ) {
        // Runs on Main so LiveData values can be set directly. The upload and the blocking request
        // are moved to IO through async and then awaited.
        viewModelScope.launch(Dispatchers.Main) {
            val result = async(Dispatchers.IO) {
                try {
                    val newImages = FileUploadUtil.uploadFiles(imagePaths)
                    // Abort when not every image could be uploaded
                    if (newImages.size != imagePaths.size) {
                        // For example, with three paths and only two uploaded files, result
                        // becomes null. No request is sent, an empty toast is shown and
                        // complaintLV becomes false.
                        null
                    } else {
                        val newImageUrls = ArrayList<String>()
                        newImages.forEach {
                            // A missing URL becomes an empty string, so the URL list stays as long
                            // as the uploaded list.
                            newImageUrls.add(it?.url ?: "")
                        }
                        // execute() blocks, which is acceptable only because this runs inside the
                        // IO async block.
                        Net.create(CoreNetApi::class.java).compalint(
                            mapOf(
                                "details" to details,
                                "images" to newImageUrls,
                                "reason" to reason,
                                "targetId" to targetId,
                                "type" to type
                            )
                        ).execute()
                    }
                } catch (_: Exception) {
                    null
                }
            }.await()
            // Elvis binds tighter than &&. A null result gives false; otherwise success needs both
            // a 2xx HTTP status and the body code equal to NetCode.ERROR_CODE_OK.
            val success = result?.isSuccessful ?: false && result?.body()?.code == NetCode.ERROR_CODE_OK
            if (!success) {
                // The server's message is shown when there is one; a null result or body shows an
                // empty string.
                ToastUtil.toastShortMessage(result?.body()?.msg ?: "")
            }
            complaintLV.value = success
        }
    }

    fun getComplaintTypes(type: String) {
        retrofit<BaseResult<List<Dic>>> {
            api = Net.create(CoreNetApi::class.java).getDic(type)
            onSuccess {
                complaintTypeLV.value = it.data
            }

            onFail { _, _ ->
                complaintTypeLV.value = null
            }
        }
    }

    fun getDisableConfig(type: Int) {
        retrofit<BaseResult<DisableFunBean>> {
            api = Net.create(CoreNetApi::class.java).getDisableConfig()
            onSuccess {
                disableLV.value = Pair(it.data, type)
            }

            onFail { _, _ ->
                disableLV.value = Pair(null, type)
            }
        }
    }

    fun getTagGroupData() {
        retrofit<BaseResult<List<BobTagGroup>>> {
            api = Net.create(CoreNetApi::class.java).getTagGroupData()
            onSuccess {
                tagGroupsLV.value = it.data
            }

            onFail { _, _ ->
                tagGroupsLV.value = null
            }
        }
    }

    fun getUserFriendList(imUserList: ArrayList<String?>){
        retrofit<BaseResult<FriendStatusBean>> {
            // The whole list, nulls included, is sent under the single key imUserList.
            api = Net.create(CoreNetApi::class.java).getAppUserInfoImdto(mapOf("imUserList" to imUserList))
            onSuccess {
                friendStatusList.value = it.data
            }

            onFail { _, _ ->
                friendStatusList.value = null
            }
        }
    }

    fun updatePushDeviceId(lastJgRegistId: String) {
        retrofit<BaseResult<Any>> {
            api = Net.create(CoreNetApi::class.java).updatePushDeviceId(
                mapOf(
                    "lastJgDeviceType" to "android",
                    "lastJgRegistId" to lastJgRegistId
                )
            )
            onSuccess {
                // The response body is ignored; only the outcome is reported.
                updatePushDeviceIdLV.value = true
            }

            onFail { _, _ ->
                updatePushDeviceIdLV.value = false
            }
        }
    }

    /**
     * This overload writes to userDisableLV, not disableLV, so per-user results and global results
     * never mix.
     */
    fun getDisableConfig(userId: String, type: Int) {
        retrofit<BaseResult<DisableFunBean>> {
            api = Net.create(CoreNetApi::class.java).getUserDisableConfig(userId)
            onSuccess {
                userDisableLV.value = Pair(it.data, type)
            }

            onFail { _, _ ->
                userDisableLV.value = Pair(null, type)
            }
        }
    }

    // Java-getter forms the screens call.
    @JvmName("userDisableLVOf") fun getUserDisableLV() = userDisableLV
    /**
     * Without JvmName these functions would clash on the JVM with the property getters Kotlin
     * generates, so Java callers use userDisableLVOf() and disableLVOf().
     */
    @JvmName("disableLVOf") fun getDisableLV() = disableLV
}

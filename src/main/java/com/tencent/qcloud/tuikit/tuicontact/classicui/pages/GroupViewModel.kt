/*
 * Runs group-related network requests through the retrofit DSL and publishes each outcome to its
 * own LiveData for the UI to observe. Each method builds an IMNetApi call with Net.create and
 * assigns it to api. It then sets only its own LiveData from onSuccess or onFail. No state is
 * shared between the methods, and each LiveData keeps only the latest result.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.CreateGroupBean
import com.tencent.qcloud.tuicore.bean.MyGroupBean
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.retrofit
import com.tencent.qcloud.tuicore.util.net.api.IMNetApi

class GroupViewModel : ViewModel() {
    /**
     * Holds a success flag, the created group data (null on failure) and the name passed to
     * createGroup, which is echoed back on both paths.
     */
    val createGroupLV = MutableLiveData<Triple<Boolean, CreateGroupBean?, String>>()

    /**
     * True when validateSuperGroup succeeds and false when it fails.
     */
    val validateVipGroupLV = MutableLiveData<Boolean>()

    /** True when the member limit upgrade succeeded, false when the request failed or was rejected. */
    val upgralGroupLV = MutableLiveData<Boolean>()

    /**
     * Can hold null after a failed fetch, even though the declared type is a non-null list.
     */
    val myGroupListLV = MutableLiveData<List<MyGroupBean>>()

    /**
     * The defaults apply when callers leave the options out, and every argument is sent as a field
     * of the request map.
     */
    fun createGroup(
        memberList: List<String>, name: String, inviteJoinOption: String = "NeedPermission",
        type: String = "Public", applyJoinOption: String = "NeedPermission",
    ) {
        retrofit<BaseResult<CreateGroupBean?>> {
            val map = hashMapOf(
                "memberList" to memberList,
                "inviteJoinOption" to inviteJoinOption,
                "name" to name,
                "type" to type,
                "applyJoinOption" to applyJoinOption
            )
            api = Net.create(IMNetApi::class.java).createImGroup(map)
            onSuccess {
                createGroupLV.value = Triple(true, it.data, name)
            }
            onFail { msg, code ->
                createGroupLV.value = Triple(false, null, name)
            }
        }
    }

    fun getMyJoinGroupList() {
        retrofit<BaseResult<List<MyGroupBean>>> {
            api = Net.create(IMNetApi::class.java).getMyJoinGroupList()
            onSuccess {
                myGroupListLV.value = it.data
            }
            // A failure replaces any earlier list with null instead of keeping it.
            onFail { msg, code ->
                myGroupListLV.value = null
            }
        }
    }

    fun upgralGroup(groupId: String, maxMemberCount: Int) {
        // The response body is typed as Any and never read, so only success or failure reaches
        // upgralGroupLV.
        retrofit<Any> {
            val map = mapOf(
                "groupId" to groupId,
                "maxMemberCount" to maxMemberCount
            )
            api = Net.create(IMNetApi::class.java).upgralGroup(map)
            onSuccess {
                upgralGroupLV.value = true
            }
            onFail { msg, code ->
                upgralGroupLV.value = false
            }
        }
    }

    fun validateVipGroup() {
        retrofit<Any> {
            api = Net.create(IMNetApi::class.java).validateSuperGroup()
            onSuccess {
                validateVipGroupLV.value = true
            }
            onFail { msg, code ->
                validateVipGroupLV.value = false
            }
        }
    }


}

package com.welvozo.IMMall.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.retrofit
import com.welvozo.IMMall.bean.SystemMessage
import com.welvozo.IMMall.utils.ImMallApi

/**
 * The counts behind the home screen's badges that come from the app's server. Failures keep the
 * last count and show no toast: a badge is not worth an error message.
 */
class HomeViewModel : ViewModel() {
    /** Unread system messages (readFlag "0") among the newest [SYS_MESSAGE_PAGE_SIZE]. */
    val sysUnreadLV = MutableLiveData<Int>()

    /** Unread likes and comments on my moments. */
    val momentsUnreadLV = MutableLiveData<Int>()

    fun loadSysUnread() = retrofit<PageDataResult<SystemMessage>> {
        api = Net.create(ImMallApi::class.java)
            .listUserMessages(hashMapOf("pageNum" to 0, "pageSize" to SYS_MESSAGE_PAGE_SIZE))
        onSuccess { result ->
            sysUnreadLV.value = result.rows?.count { it.readFlag == "0" } ?: 0
        }
        hideErrorToast { true }
    }

    fun loadMomentsUnread() = retrofit<BaseResult<Int>> {
        api = Net.create(ImMallApi::class.java).getUnreadMessageNumber()
        onSuccess { momentsUnreadLV.value = it.data ?: 0 }
        hideErrorToast { true }
    }

    companion object {
        private const val SYS_MESSAGE_PAGE_SIZE = 100
    }
}

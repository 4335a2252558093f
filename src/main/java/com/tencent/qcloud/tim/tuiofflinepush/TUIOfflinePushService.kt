package com.tencent.qcloud.tim.tuiofflinepush

import android.content.Context
import com.tencent.qcloud.tuicore.ServiceInitializer

/**
 * The offline-push part's context holder: the application context the push code works with.
 */
object TUIOfflinePushService {

    @JvmStatic
    val appContext: Context
        get() = ServiceInitializer.getAppContext()
}

package com.welvozo.IMMall.utils

import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.qcloud.tuicore.TUILoginConfig

/**
 * App-wide settings handed to the kit.
 */
object AppConfig {

    /** Options of the IM login: the IM SDK logs from INFO upwards. */
    @JvmStatic
    fun getLoginConfig(): TUILoginConfig = TUILoginConfig(V2TIMSDKConfig.V2TIM_LOG_INFO)
}

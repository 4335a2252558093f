package com.welvozo.IMMall.utils

/**
 * app 运行状态.
 */
enum class AppStatus {

    /**
     * app 首次打开.
     */
    STATUS_LAUNCH,

    /**
     * app在后台.
     */
    STATUS_BACKGROUND,

    /**
     * app在前台.
     */
    STATUS_FOREGROUND

}

package com.tencent.qcloud.tim.tuiofflinepush

import android.app.NotificationManager
import android.content.Context

/**
 * Offline-push state of the app: the unread number shown on the launcher badge. The badge of
 * stock launchers comes from the app's notifications, so setting it to 0 clears them.
 */
class TUIOfflinePushManager private constructor() {

    var badgeNumber = 0
        private set

    fun updateBadge(context: Context, number: Int) {
        badgeNumber = maxOf(number, 0)
        if (badgeNumber == 0) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            manager?.cancelAll()
        }
    }

    companion object {
        private val instance = TUIOfflinePushManager()

        @JvmStatic
        fun getInstance(): TUIOfflinePushManager = instance
    }
}

/*
 * Handles push notification callbacks from the JPush receiver base class. When a notification
 * arrives it only passes the message to the base class. When the user opens a notification and the
 * app has no activity on top, it starts SplashActivity, so the tap brings up the app's entry
 * screen.
 */
package com.welvozo.IMMall.jpush

import android.content.Context
import android.content.Intent

import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.tencent.qcloud.tuicore.util.ActivityUtils
import com.welvozo.IMMall.spash.SplashActivity

class JMessageReciver : JPushMessageReceiver() {
    override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageArrived(context, message)
        "=========消息到达===" + message?.notificationContent + "===" + message?.notificationTitle + "===" + message?.notificationBuilderId
    }

    override fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageOpened(context, message)
        if (context != null) {
            // A top activity means the app is already showing, so the tap then launches nothing
            // new.
            if (ActivityUtils.getTopActivity() == null) {
                val intent = Intent(context, SplashActivity::class.java)
                // A receiver's context is no activity: the app opens in a task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }
}

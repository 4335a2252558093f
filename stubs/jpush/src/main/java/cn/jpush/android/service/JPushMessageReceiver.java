/*
 * Stand-in for the JPush push SDK (cn.jiguang.sdk:jpush), which Maven Central does not serve and
 * whose push channel cannot run here. The receiver the app subclasses: no push ever arrives, so
 * the callbacks are reached only by a direct call.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}

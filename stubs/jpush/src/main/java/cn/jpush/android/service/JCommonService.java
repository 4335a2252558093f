/*
 * Stand-in for the JPush push SDK (cn.jiguang.sdk:jpush), which Maven Central does not serve and
 * whose push channel cannot run here. The service the app subclasses and declares; it binds to
 * nothing.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Stand-in for the JPush push SDK (cn.jiguang.sdk:jpush), which Maven Central does not serve and
 * whose push channel cannot run here. Only the members this app uses: a notification's fields.
 */
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;
    public int notificationBuilderId;
}

package com.tencent.qcloud.tuicore

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import com.tencent.qcloud.tuicore.interfaces.ITUINotification
import com.tencent.qcloud.tuicore.interfaces.ITUIService

/**
 * The kit's hub: an in-process event bus keyed by (key, subKey), a registry of named services
 * reached through callService, and the start of a screen by its simple class name.
 */
object TUICore {
    private const val TAG = "TUICore"

    private val eventMap = HashMap<String, HashMap<String, MutableList<ITUINotification>>>()
    private val serviceMap = HashMap<String, ITUIService>()

    /**
     * Names that more than one declared screen carries, with the one the by-name callers mean:
     * the chat-group picker (ChooseTagActivity, GoodManagerActivity read its "tag"/result 3), the
     * contact kit's complaint types (FriendProfileMoreActivity passes "complaintType") and the
     * moments editor ("tvShareFriendGroup" in FileFolderListFragment shares to moments).
     */
    private val preferredScreens = mapOf(
        "ChooseGroupActivity" to "com.tencent.qcloud.tuikit.tuicontact.classicui.pages.ChooseGroupActivity",
        "ComplaintTypeActivity" to "com.tencent.qcloud.tuikit.tuicontact.classicui.pages.ComplaintTypeActivity",
        "PublicActivity" to "com.welvozo.IMMall.friendgroup.PublicActivity"
    )

    /** Simple class name to full class names of the activities declared in the manifest. */
    private var screens: Map<String, List<String>>? = null

    @JvmStatic
    fun registerService(serviceName: String, service: ITUIService) {
        serviceMap[serviceName] = service
    }

    /**
     * Calls method on the service registered as serviceName and returns its answer; null when no
     * such service is registered.
     */
    @JvmStatic
    fun callService(serviceName: String, method: String, param: Map<String, Any?>?): Any? {
        val service = serviceMap[serviceName]
        if (service == null) {
            Log.e(TAG, "callService: no service $serviceName for $method")
            return null
        }
        @Suppress("UNCHECKED_CAST")
        return service.onCall(method, param as Map<String, Any>?)
    }

    @JvmStatic
    fun registerEvent(key: String, subKey: String, notification: ITUINotification) {
        val listeners = eventMap.getOrPut(key) { HashMap() }.getOrPut(subKey) { ArrayList() }
        if (!listeners.contains(notification)) {
            listeners.add(notification)
        }
    }

    @JvmStatic
    fun unRegisterEvent(key: String, subKey: String, notification: ITUINotification) {
        eventMap[key]?.get(subKey)?.remove(notification)
    }

    /** Removes the listener from every (key, subKey) it was registered under. */
    @JvmStatic
    fun unRegisterEvent(notification: ITUINotification) {
        eventMap.values.forEach { subMap -> subMap.values.forEach { it.remove(notification) } }
    }

    /**
     * Tells every listener of (key, subKey), on the caller's thread. The list is copied first, so
     * a listener may unregister itself while it is told.
     */
    @JvmStatic
    fun notifyEvent(key: String, subKey: String, param: Map<String, Any?>?) {
        val listeners = eventMap[key]?.get(subKey)?.toList() ?: return
        @Suppress("UNCHECKED_CAST")
        val map = param as Map<String, Any>?
        for (listener in listeners) {
            listener.onNotifyEvent(key, subKey, map)
        }
    }

    /** Starts the screen named activityName from the application context, in a new task. */
    @JvmStatic
    fun startActivity(activityName: String, param: Bundle?) {
        startActivity(null, activityName, param)
    }

    @JvmStatic
    fun startActivity(context: Context?, activityName: String, param: Bundle?) {
        val starter = context ?: ServiceInitializer.getAppContext()
        val intent = buildIntent(starter, activityName, param) ?: return
        if (starter !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        starter.startActivity(intent)
    }

    /** Starts the screen for a result delivered to starter's onActivityResult under requestCode. */
    @JvmStatic
    fun startActivity(starter: Activity, activityName: String, param: Bundle?, requestCode: Int) {
        val intent = buildIntent(starter, activityName, param) ?: return
        starter.startActivityForResult(intent, requestCode)
    }

    @JvmStatic
    fun startActivity(starter: Fragment, activityName: String, param: Bundle?, requestCode: Int) {
        val context = starter.context ?: return
        val intent = buildIntent(context, activityName, param) ?: return
        @Suppress("DEPRECATION")
        starter.startActivityForResult(intent, requestCode)
    }

    private fun buildIntent(context: Context, activityName: String, param: Bundle?): Intent? {
        val className = findScreen(context, activityName)
        if (className == null) {
            Log.e(TAG, "startActivity: no screen named $activityName")
            return null
        }
        val intent = Intent()
        intent.component = ComponentName(context.packageName, className)
        if (param != null) {
            intent.putExtras(param)
        }
        return intent
    }

    /** The full class name of the declared activity whose simple name is activityName. */
    private fun findScreen(context: Context, activityName: String): String? {
        val known = screens ?: loadScreens(context).also { screens = it }
        val candidates = known[activityName] ?: return null
        if (candidates.size == 1) {
            return candidates[0]
        }
        return preferredScreens[activityName]?.takeIf { candidates.contains(it) } ?: candidates[0]
    }

    private fun loadScreens(context: Context): Map<String, List<String>> {
        val activities = try {
            @Suppress("DEPRECATION")
            context.packageManager
                .getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES).activities
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        val result = HashMap<String, MutableList<String>>()
        activities?.forEach {
            result.getOrPut(it.name.substringAfterLast('.')) { ArrayList() }.add(it.name)
        }
        return result
    }
}

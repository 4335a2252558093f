package com.tencent.qcloud.tuicore.util

import android.app.Activity

/**
 * The stack of open activities (BaseActivity adds itself in onCreate and removes itself in
 * onDestroy); the top is the latest one still open.
 */
object ActivityUtils {

    private val activities = ArrayList<Activity>()

    @JvmStatic
    fun addActivity(activity: Activity) {
        activities.remove(activity)
        activities.add(activity)
    }

    @JvmStatic
    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    @JvmStatic
    fun getTopActivity(): Activity? =
        activities.lastOrNull { !it.isFinishing && !it.isDestroyed }

    /**
     * Recreates every open activity but the given one (which is closing), so a changed setting
     * such as the font scale applies to them.
     */
    @JvmStatic
    fun recreateAllActivity(except: Activity) {
        for (activity in ArrayList(activities)) {
            if (activity !== except && !activity.isFinishing) activity.recreate()
        }
    }
}

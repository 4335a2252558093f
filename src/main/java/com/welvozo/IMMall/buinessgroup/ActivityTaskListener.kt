/*
 * Handles the outcome of a background task on behalf of a PublicActivity. When a finished or
 * failed task has the same id as the activity's curTask, it hides the progress indicator and shows
 * a short toast. Only completion also closes the activity.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.util.ToastUtil
import com.welvozo.IMMall.bean.task.Task
import com.welvozo.IMMall.bean.task.TaskListener

class ActivityTaskListener(val activity:PublicActivity):TaskListener {
    override fun onAdd(task: Task) {

    }

    override fun onCancel(task: Task) {

    }

    override fun onComplete(task: Task) {
        if (activity.curTask != null && task.id == activity.curTask?.id) {
            activity.hideProgress()
            ToastUtil.toastShortMessage("发布成功")
            activity.finish()
        }
    }

    override fun onFail(task: Task) {
        if (activity.curTask != null && task.id == activity.curTask?.id) {
            activity.hideProgress()
            ToastUtil.toastShortMessage("发布失败")
        }
    }
}

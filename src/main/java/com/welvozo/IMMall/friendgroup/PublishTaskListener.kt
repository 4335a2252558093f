/*
 * Reacts to task events for PublicActivity. Only a completed or failed task whose id matches the
 * activity's curTask hides the progress display and shows a toast, and only completion also closes
 * the screen.
 */
package com.welvozo.IMMall.friendgroup

import com.tencent.qcloud.tuicore.util.ToastUtil
import com.welvozo.IMMall.bean.task.Task
import com.welvozo.IMMall.bean.task.TaskListener

class PublishTaskListener(val activity: PublicActivity): TaskListener {
    override fun onAdd(task: Task) {

    }

    override fun onCancel(task: Task) {
    }

    override fun onComplete(task: Task) {
        // A null curTask matches nothing, so every event is ignored until it is set.
        if (activity.curTask != null && task.id == activity.curTask!!.id) {
            activity.hideProgress()
            ToastUtil.toastShortMessage("发布成功")
            activity.finish()
        }
    }

    override fun onFail(task: Task) {
        if (activity.curTask != null && task.id == activity.curTask!!.id) {
            activity.hideProgress()
            // Unlike completion, failure leaves the screen open.
            ToastUtil.toastShortMessage("发布失败")
        }
    }
}

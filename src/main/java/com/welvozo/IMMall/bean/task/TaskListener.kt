/*
 * Callbacks for a Task being added, cancelled, failing or completing.
 */
package com.welvozo.IMMall.bean.task

interface TaskListener {
    fun onAdd(task: Task)
    fun onCancel(task: Task)
    fun onFail(task: Task)
    fun onComplete(task: Task)
}

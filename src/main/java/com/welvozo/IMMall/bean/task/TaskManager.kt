/*
 * Keeps each user's tasks as one JSON array in shared preferences, under "userTask" plus the
 * configured user id, and tells registered TaskListener objects when tasks are added, removed or
 * fail. configUserId must be called first, because until then every read returns null. Each add or
 * remove reads the whole list, changes it and writes the whole list back. Listeners are then
 * called in the order they were registered.
 */
package com.welvozo.IMMall.bean.task

import com.google.gson.Gson
import com.tencent.qcloud.tuicore.util.SPUtils
import com.google.gson.reflect.TypeToken

object TaskManager {

    private val taskListeners: MutableList<TaskListener> = arrayListOf()

    private var userId: String = ""

    //读取任务
    private fun getTasks(): MutableList<Task>? {
        // With no user id there is no key to read, so callers get the same null as for an empty
        // store.
        if (this.userId.isNullOrEmpty()) {
            return null
        }
        val str = SPUtils.getInstance().getString("userTask" + this.userId, "")
        if (str.isNullOrEmpty()) {
            return null
        }

        // The TypeToken subclass carries the generic list type, so Gson builds Task elements
        // rather than plain maps.
        return Gson().fromJson<MutableList<Task>>(str, GetTasksToken().type)
    }

    /**
     * Removes the first stored task whose id equals task.id, then calls onComplete when isComplete
     * is true and onCancel otherwise. Listeners are called even when nothing was stored or
     * matched.
     */
    fun removeTask(task: Task, isComplete: Boolean = false) {
        val tasks = getTasks()
        //查找一下
        if (!tasks.isNullOrEmpty()) {
            for (t in tasks!!) {
                if (t.id == task.id) {
                    tasks.remove(t)
                    // Stopping right after the removal keeps the loop from going on over a list it
                    // has just changed.
                    break
                }
            }
            saveTasks(tasks)
        }

        //回调一下
        taskListeners.forEach { listener ->
            if (isComplete) {
                listener.onComplete(task)
            } else {
                listener.onCancel(task)
            }
        }
    }

    private fun saveTasks(tasks: List<Task>) {
        val tasksJson = Gson().toJson(tasks)
        SPUtils.getInstance().put("userTask" + this.userId, tasksJson, true)
    }

    fun addListener(taskListener: TaskListener) {
        taskListeners.add(taskListener)
    }

    /**
     * The new task goes to the front: stored [A, B] plus C is saved as [C, A, B].
     */
    fun addTask(task: Task) {
        var tasks = getTasks()
        val taskArray = arrayListOf<Task>()
        taskArray.add(task)
        if (!tasks.isNullOrEmpty()) {
            taskArray.addAll(tasks)
        }
        saveTasks(taskArray)

        //回调一下
        taskListeners.forEach { listener ->
            listener.onAdd(task)
        }
    }

    fun configUserId(userId: String) {
        this.userId = userId
    }

    fun onTaskFail(task: Task) {
        //回调一下
        taskListeners.forEach { listener ->
            listener.onFail(task)
        }
    }

    fun removeListener(taskListener: TaskListener) {
        taskListeners.remove(taskListener)
    }

    private class GetTasksToken : TypeToken<MutableList<Task>?>()
}

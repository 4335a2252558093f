/*
 * Lists the two task kinds, TYPE_FRIEND_GROUP and TYPE_BUINESS_GROUP.
 */
package com.welvozo.IMMall.bean.task

enum class TaskType {
    TYPE_FRIEND_GROUP,
    TYPE_BUINESS_GROUP,
}

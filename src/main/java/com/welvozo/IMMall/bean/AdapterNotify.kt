/*
 * Pairs an integer type code, defined in the companion, with a string-keyed parameter map.
 */
package com.welvozo.IMMall.bean

/**
 * Describe: RecyclerView adapter通知
 */
class AdapterNotify(var type: Int, var params: Map<String, Any>) {

    companion object {
        const val TYPE_SELF_USER_INFO_CHANGE = 11 //自己的昵称头像有变化
    }
}

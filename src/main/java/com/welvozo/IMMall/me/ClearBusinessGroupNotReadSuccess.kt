/*
 * Singleton success callback that ignores the response and changes no state.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult

object ClearBusinessGroupNotReadSuccess: (BaseResult<Any>)->Unit {

    override fun invoke(it: BaseResult<Any>) {
        //no op
    }

}

package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult

object ClearSystemNotReadSuccess :(BaseResult<Any>)-> Unit{
    override fun invoke(result: BaseResult<Any>) {

    }

}

package com.welvozo.IMMall.me

object ClearSystemNotReadFailure : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {

    }

}

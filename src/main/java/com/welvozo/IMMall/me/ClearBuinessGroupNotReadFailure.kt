package com.welvozo.IMMall.me

object ClearBuinessGroupNotReadFailure : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {

    }

}

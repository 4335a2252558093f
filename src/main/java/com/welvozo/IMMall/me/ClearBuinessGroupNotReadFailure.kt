package com.welvozo.IMMall.me

object ClearBuinessGroupNotReadFailure : (String, Int) -> Unit {
    override fun invoke(p1: String, p2: Int) {

    }

}

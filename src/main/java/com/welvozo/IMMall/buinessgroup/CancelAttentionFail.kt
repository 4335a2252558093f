/*
 * A failure callback that takes a message and a code, ignores both, and posts false with the
 * captured group bean to cancelBuinessGroupLV.
 */
package com.welvozo.IMMall.buinessgroup

import com.welvozo.IMMall.bean.BuinessGroupBean

class CancelAttentionFail(
    private val model: BuinessGroupViewModel,
    private val groupBean: BuinessGroupBean
) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        model.cancelBuinessGroupLV.value = false to groupBean
    }
}

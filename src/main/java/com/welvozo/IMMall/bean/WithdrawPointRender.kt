/*
 * Immutable holder for a withdrawal display's money, cash points and points strings.
 */
package com.welvozo.IMMall.bean

data class WithdrawPointRender(  val  cashMoney: String,  val  cashPoints: String,    val  points: String)

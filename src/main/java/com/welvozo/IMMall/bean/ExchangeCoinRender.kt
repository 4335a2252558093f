/*
 * Holds the gold, platform coin, platform points and points values, each as a String.
 */
package com.welvozo.IMMall.bean

data class ExchangeCoinRender(
    val gold: String,
    val platformCoin: String,
    val platformPoints: String,
    val points: String
)

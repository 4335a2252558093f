/*
 * Holds three integer posting prices, one each for plain, image and video posts.
 */
package com.welvozo.IMMall.bean

data class PostCoin(
    val circleImagePostingPrice: Int,
    val circlePostingPrice: Int,
    val circleVideoPostingPrice: Int
)

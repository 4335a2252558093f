package com.welvozo.IMMall.bean

/**
 * Each constant's value must match its branch in convert; a new constant without a branch converts
 * to null.
 */
enum class OrderStatus(val value: Int){
    /**待支付*/
    STATUS_WAIT_PAY(0),
    /**
     * 待发货
     */
    STATUS_WAIT_DELIVER(1),
    /**
     * 已发货
     */
    STATUS_DELIVERED(2),
    /**
     * 已签收
     */
    STATUS_FINISH(3),
    /**
     * 已取消
     */
    STATUS_CLOSE(4);


    companion object {
        // Maps a raw status value to its enum constant, or null if unknown
        fun convert(value: Int) = when (value) {
            0 -> STATUS_WAIT_PAY
            1 -> STATUS_WAIT_DELIVER
            2 -> STATUS_DELIVERED
            3 -> STATUS_FINISH
            4 -> STATUS_CLOSE
            else -> null
        }
    }
}

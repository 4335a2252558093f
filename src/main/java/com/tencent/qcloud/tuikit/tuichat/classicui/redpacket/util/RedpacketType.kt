/*
 * Pairs each red packet kind with a fixed integer code.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.redpacket.util

enum class RedpacketType(val value: Int) {
    TYPE_PIN(2), TYPE_NORMAL(1), TYPE_EXCLUSIVE(3)
}

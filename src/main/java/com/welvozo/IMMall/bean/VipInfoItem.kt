/*
 * A plain class rather than a data class, so equality compares references.
 */
package com.welvozo.IMMall.bean

class VipInfoItem(val vipLevel: Int, val vipExperience: Int)

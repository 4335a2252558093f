package com.welvozo.IMMall.bean

/**
 * 本地搜索状态
 */
data class LocalSearchState(val name: String, val value: Int)

package com.welvozo.IMMall.bean

import java.io.Serializable

/**
 * 商品分类；parentId 为 0 的是一级分类
 */
data class GoodCategory(
    val categoryId: Long,
    val icon: String,
    val hasChildren: Boolean,
    val name: String,
    val parentId: Long,
    val sort: Int
) : Serializable

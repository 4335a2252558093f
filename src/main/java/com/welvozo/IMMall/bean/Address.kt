package com.welvozo.IMMall.bean

import java.io.Serializable

/**
 * Describe:收货地址
 */
data class Address(
    val address: String?,
    val areaId: Long,
    val cityId: Long,
    val createTime: String,
    val delFlag: Int,
    val id: Long,
    val name: String,
    val phone: String,
    val provinceId: Long,
    val streetId: Long,
    val userId: Long,
    val isDefault: Boolean,
    val provinceName: String,
    val streetName: String,
    val cityName: String,
    val areaName: String,
    val detailAddress: String?
) : Serializable

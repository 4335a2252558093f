/*
 * Location message: coordinates as doubles plus address and region names, under a fixed type
 * string.
 */
package com.tencent.qcloud.tuikit.tuichat.bean

class MapLocation(
    val latitude: Double, val longitude: Double, val address: String,
    val subAddress: String, val provinceName: String, val cityName: String, val adName: String
) : BaseCustomeMessage("map_location")

/*
 * Pairs a numeric area id with its name in a serializable data class compared by value.
 */
package com.welvozo.IMMall.bean

import java.io.Serializable

data class Area(val areaId:Long ,val areaName :String)
    :Serializable

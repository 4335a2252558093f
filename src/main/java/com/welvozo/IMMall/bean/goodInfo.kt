/*
 * Immutable product record: id, main picture, name, points and video picture.
 */
package com.welvozo.IMMall.bean

data class goodInfo( val id: Long,    val mainPicUrl: String,    val name: String,    val points: String,    val videoPicUrl: String)

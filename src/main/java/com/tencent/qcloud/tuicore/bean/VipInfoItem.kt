/*
 * Carries a VIP level and experience; remark and userId lack val, so they are not stored.
 */
package com.tencent.qcloud.tuicore.bean

class VipInfoItem (
    val vipLevel: Int,
    val vipExperience: Int,
    val addSource:String,
  val   targetUserName:String,
    remark:String,
    userId:String,
){}

package com.tencent.qcloud.tuicore.bean

data class Member(
    val Member_Account: String,
    val Role: String,
    val MemberHeadImage:String?
){
    /**
     * Case-sensitive match: any Role besides "Owner" or "Admin" maps to 200.
     */
    fun getRealRole():Int{
        return if (Role == "Owner") 400 /*群主*/ else if (Role == "Admin") 300 /*管理员*/ else 200 /*普通用户*/
    }
}

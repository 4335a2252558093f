/*
 * Gson-mapped group member whose JSON keys come from each @SerializedName.
 */
package com.tencent.qcloud.tuicore.bean

import com.google.gson.annotations.SerializedName

data class Member(
    @SerializedName("Member_Account") val member_Account: String,
    @SerializedName("Role") val role: String,
    @SerializedName("MemberHeadImage") val memberHeadImage: String?
){
    /**
     * Recomputed on each read: "Owner" gives 400, "Admin" 300, any other string 200, matched
     * case-sensitively.
     */
    val realRole: Int
        get() = if (role == "Owner") 400 /*群主*/ else if (role == "Admin") 300 /*管理员*/ else 200 /*普通用户*/
}

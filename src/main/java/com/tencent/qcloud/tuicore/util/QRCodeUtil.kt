/*
 * Routes a scanned QR string. Links with the fixed skip-page prefix are split on '&' and open a
 * friend card or a group join page through TUICore. Other strings starting with http open a web
 * page, and anything else shows a toast. Parameters are read by their position among the split
 * parts, not by name.
 */
package com.tencent.qcloud.tuicore.util

import android.content.Context
import android.os.Bundle
import com.tencent.qcloud.tuicore.TUICore

object QRCodeUtil {
    /**
     * 处理二维码
     */
    fun handleQR(result: String, mContext: Context) {


        if (result.startsWith("https://im-shop.example/skipurl.html")) {

            val split = result.split("&")
            if (split.isEmpty()) ToastUtil.toastShortMessage("二维码参数错误")
            else {
                // The page value is everything after "page=" in the first part, so a first part
                // ending in "page=user" selects the user branch.
                val index = split[0].indexOf("page=")
                if (index == -1) ToastUtil.toastShortMessage("二维码参数错误")
                else {
                    when (split[0].substring(index + 5)) {
                        "user" -> {
                            if (split.size > 1) {
                                // The id starts three characters past where "id" is found,
                                // skipping "id=", so "id=42" yields 42.
                                val idIndex = split[1].indexOf("id")
                                val id = split[1].substring(idIndex + 3)
                                if (canToFriendDetail(id)) {
                                    val params = Bundle()
                                    params.putString("chatId", id)
                                    params.putString("friendSource", "AddSource_Type_qrcode")
                                    TUICore.startActivity(mContext, "FriendCardActivity", params)
                                }
                            }
                        }

                        "group" -> {
                            if (split.size > 1) {
                                val idIndex = split[1].indexOf("id")
                                val id = split[1].substring(idIndex + 3)
                                // The group branch acts only when there are at least four parts:
                                // the second holds the id, the third the expiry after "timesp=",
                                // and the fourth the createId.
                                if (split.size > 3) {
                                    val timpIndex = split[2].indexOf("timesp")
                                    val createId = split[3].substringAfter("createId=")
                                    val l = split[2].substring(timpIndex + 7).toLong()
                                    // The expiry is read as epoch seconds and compared with the
                                    // current time in seconds; a value equal to the current second
                                    // still counts as valid.
                                    if (System.currentTimeMillis() / 1000 > l) ToastUtil.toastShortMessage("二维码已过期")
                                    else {
                                        val params = Bundle()
                                        params.putString("bobData", id)
                                        params.putBoolean("qrcode", true)
                                        params.putString("createId", createId)
                                        TUICore.startActivity(mContext, "ApplyJoinGroupActivity", params)
                                    }

                                }
                            }
                        }

                        else -> {
                            ToastUtil.toastShortMessage("二维码参数不支持，请升级")
                        }
                    }
                }
            }
        } else if (result.startsWith("http")) {
            // Any other string starting with http, https included, is passed to WebActivity
            // unchanged.
            val params = Bundle()
            params.putString("bobData", result)
            TUICore.startActivity(mContext, "WebActivity", params)
        } else {
            ToastUtil.toastShortMessage("不支持的二维码")
        }
    }
}

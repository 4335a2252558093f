/*
 * Picks a bean class for an IM message, fills its common fields, then lets the bean read its own
 * content; ChatMessageBuilder and ChatPresenter both go through parseMessage. Custom messages are
 * routed by the businessID string in their UTF-8 JSON payload, which is looked up in customBeans.
 * Another element type, a missing or unknown businessID, or content that the bean fails to process
 * yields null, and parseMessageList drops those results.
 */
package com.tencent.qcloud.tuikit.tuichat.util

import com.google.gson.JsonParser
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.tuichat.bean.message.BobFileMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.BobImageFaceMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.BuinessGroupInviteMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.CardMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.FileMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.ImageMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.InviteJoinGroupMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.MapLocationMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.RedpacketMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.SBMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.SoundMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.TextMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.VideoMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.ZoneCategoryMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.ZonePhotoMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.GoodMessageBean

/**
 * Turns IM messages into chat beans: the element type picks the stock bean, and a custom
 * message's JSON field businessID picks the app's own bean.
 */
object ChatMessageParser {
    /** businessID of a custom message's JSON to the bean that reads it. */
    private val customBeans: Map<String, Class<out TUIMessageBean>> = mapOf(
        "folder_file" to BobFileMessageBean::class.java,
        "bussiness_face" to BobImageFaceMessageBean::class.java,
        "circle_invite" to BuinessGroupInviteMessageBean::class.java,
        "bussiness_card" to CardMessageBean::class.java,
        "group_member_invite" to InviteJoinGroupMessageBean::class.java,
        "map_location" to MapLocationMessageBean::class.java,
        "redpacket" to RedpacketMessageBean::class.java,
        "bussiness_deposit" to SBMessageBean::class.java,
        "bussiness_zone_category" to ZoneCategoryMessageBean::class.java,
        "bussiness_zone_photo_album" to ZonePhotoMessageBean::class.java,
        "bussiness_goods" to GoodMessageBean::class.java
    )

    /** The bean of message, or null for a kind the chat cannot show. */
    @JvmStatic
    fun parseMessage(message: V2TIMMessage?): TUIMessageBean? {
        if (message == null) return null
        val bean: TUIMessageBean = when (message.elemType) {
            V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> TextMessageBean()
            V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> ImageMessageBean()
            V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> VideoMessageBean()
            V2TIMMessage.V2TIM_ELEM_TYPE_SOUND -> SoundMessageBean()
            V2TIMMessage.V2TIM_ELEM_TYPE_FILE -> FileMessageBean()
            V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM -> {
                val businessID = businessIdOf(message) ?: return null
                // For example, a payload {"businessID":"redpacket"} gives a RedpacketMessageBean.
                // The reflective newInstance needs an accessible no-argument constructor on every
                // mapped class, and it runs outside the try, so its exceptions reach the caller.
                customBeans[businessID]?.newInstance() ?: return null
            }
            else -> return null
        }
        // Common attributes are set first. Any exception while the bean processes the message
        // makes the result null instead of a partly filled bean.
        bean.setCommonAttribute(message)
        return try {
            bean.onProcessMessage(message)
            bean
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun parseMessageList(messages: List<V2TIMMessage>?): MutableList<TUIMessageBean> {
        // Keeps the input order, drops unparsable messages, and turns a null list into an empty
        // mutable one.
        return messages?.mapNotNull { parseMessage(it) }?.toMutableList() ?: mutableListOf()
    }

    private fun businessIdOf(message: V2TIMMessage): String? {
        // A message with no custom element or no data gives null.
        val data = message.customElem?.data ?: return null
        return try {
            val json = JsonParser.parseString(String(data, Charsets.UTF_8))
            // A JSON array or primitive, or an object without businessID, gives null. A numeric
            // businessID is read as its text, so 7 becomes "7"; bad JSON or a null or
            // non-primitive value is caught and gives null.
            if (json.isJsonObject && json.asJsonObject.has("businessID")) {
                json.asJsonObject.get("businessID").asString
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }
}

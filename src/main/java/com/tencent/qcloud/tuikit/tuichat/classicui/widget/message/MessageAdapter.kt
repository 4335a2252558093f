/*
 * Drives a RecyclerView of chat messages. The list messages holds the beans in display order, and
 * getItemViewType maps each bean's exact class to its index in holders. onCreateViewHolder builds
 * the holder paired with that index, and onBindViewHolder hands that holder the message, the one
 * before it and the position. Every holder shares one row layout and adds its own content inside
 * it. The adapter does not observe messages, so whoever changes the list must call the adapter's
 * notify methods.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuikit.tuichat.R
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
import com.tencent.qcloud.tuikit.tuichat.classicui.interfaces.OnItemClickListener
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder.*

/** The messages of a chat, oldest first, each shown by the holder of its bean's kind. */
class MessageAdapter : RecyclerView.Adapter<MessageContentHolder>() {
    val messages = mutableListOf<TUIMessageBean>()
    var onItemClickListener: OnItemClickListener? = null

    /** Bean kinds in view-type order, with the holder that shows each. */
    private val holders: List<Pair<Class<out TUIMessageBean>, (View) -> MessageContentHolder>> = listOf(
        TextMessageBean::class.java to ::TextMessageHolder,
        ImageMessageBean::class.java to ::ImageMessageHolder,
        VideoMessageBean::class.java to ::VideoMessageHolder,
        SoundMessageBean::class.java to ::SoundMessageHolder,
        FileMessageBean::class.java to ::FileMessageHolder,
        BobFileMessageBean::class.java to ::BobFileMessageHolder,
        BobImageFaceMessageBean::class.java to ::BobImageFaceMessageHolder,
        BuinessGroupInviteMessageBean::class.java to ::BuinessGroupInviteMessageHolder,
        CardMessageBean::class.java to ::CardMessageHolder,
        InviteJoinGroupMessageBean::class.java to ::InviteJoinGroupHolder,
        MapLocationMessageBean::class.java to { v: View -> MapLocationMessageHolder(v) },
        RedpacketMessageBean::class.java to ::RedpacketMessageHolder,
        SBMessageBean::class.java to ::SBMessageHolder,
        ZoneCategoryMessageBean::class.java to ::ZoneAlbumMessageHolder,
        ZonePhotoMessageBean::class.java to ::ZonePhotoMessageHolder,
        GoodMessageBean::class.java to ::GoodMessageHolder
    )

    override fun getItemViewType(position: Int): Int {
        // This matches the exact runtime class, so a subclass of a listed bean finds no entry. For
        // example, a ZonePhotoMessageBean gives 14.
        val type = holders.indexOfFirst { it.first == messages[position].javaClass }
        // A kind that is not listed falls back to type 0 and is drawn by TextMessageHolder, which
        // shows empty text for a bean that is not text.
        return if (type >= 0) type else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageContentHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.message_adapter_item_content, parent, false)
        return holders[viewType].second(view)
    }

    override fun onBindViewHolder(holder: MessageContentHolder, position: Int) {
        // The listener is set on every bind, so a recycled holder picks up the listener current
        // now rather than the one from when it was created.
        holder.setOnItemClickListener(onItemClickListener)
        // At position 0, getOrNull gives null, which makes the holder show the time on the first
        // row.
        holder.layoutViews(messages[position], messages.getOrNull(position - 1), position)
    }

    override fun getItemCount(): Int = messages.size
}

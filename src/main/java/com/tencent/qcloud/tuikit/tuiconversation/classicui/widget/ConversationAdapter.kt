package com.tencent.qcloud.tuikit.tuiconversation.classicui.widget

import android.graphics.Color
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.util.BaseViewHolder
import com.tencent.qcloud.tuicore.util.DateTimeUtil
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuiconversation.R
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo
import com.tencent.qcloud.tuikit.tuiconversation.interfaces.IConversationListAdapter
import java.util.Date

class ConversationAdapter : RecyclerView.Adapter<BaseViewHolder>(), IConversationListAdapter {
    private val TYPE_FOLD = 1
    private val TYPE_NORMAL = 0

    private val conversationDatas = mutableListOf<ConversationInfo>()
    var isOpenFoldMenu = true

    /**
     * With 7 or more pinned items and the menu open, the fold row goes right after the last pinned
     * item. This assumes pinned items come first. Example: 10 items, 8 pinned, gives 8. If every
     * item is pinned, it goes at the end. With the menu closed it is row 0. With no fold it is -1.
     */
    private fun getFoldPosition(): Int {
        if (isOpenFold() && isOpenFoldMenu) {
            conversationDatas.forEachIndexed { index, conversationInfo ->
                if (index == conversationDatas.size - 1 && conversationInfo.isTop) {
                    return conversationDatas.size
                }
                if (index - 1 >= 0 && conversationDatas[index - 1].isTop && !conversationInfo.isTop) {
                    return index
                }
            }
        } else if (isOpenFold()) {
            return 0
        }
        return -1
    }

    /**
     * Maps a data index to an adapter row by skipping the fold row. Example: fold at 8, data index
     * 8 becomes row 9.
     */
    private fun getItemPositionInAdapter(position: Int): Int {
        val foldPosition = getFoldPosition()
        if (position >= foldPosition && foldPosition != -1) {
            return position + 1
        }
        return position
    }

    private fun getTopCount(): Int {
        var count = 0
        conversationDatas.forEach {
            if (it.isTop) {
                count += 1
            }
        }
        return count
    }

    /**
     * Folding only starts at 7 pinned items. Below that, the list is shown as is and has no fold
     * row.
     */
    private fun isOpenFold(): Boolean {
        return getTopCount() >= 7
    }

    /**
     * Returns null for the fold row. When the menu is closed, row 0 is the fold row and the pinned
     * items are hidden. Example: 8 pinned, row 1 gives data index 1 + 8 - 1 = 8, the first
     * unpinned item.
     */
    override fun getItem(position: Int): ConversationInfo? {
        if (isOpenFold()) {
            if (isOpenFoldMenu) {
                val foldPosition = getFoldPosition()
                if (position == foldPosition) {
                    return null
                } else if (position > foldPosition && foldPosition != -1) {
                    return conversationDatas[position - 1]
                }
            } else {
                if (position == 0) {
                    return null
                } else {
                    return conversationDatas[position + getTopCount() - 1]
                }
            }
        }
        return conversationDatas[position]
    }

    /**
     * Example: 10 items, 8 pinned. The open menu gives 11 rows (data plus fold row). The closed
     * menu gives 10 + 1 - 8 = 3.
     */
    override fun getItemCount(): Int {
        var count = conversationDatas.size
        if (isOpenFold()) {
            count += 1
            if (!isOpenFoldMenu) {
                count -= getTopCount()
            }
        }
        return count
    }

    override fun getItemViewType(position: Int): Int {
        if (getFoldPosition() == position) {
            return TYPE_FOLD
        }
        return TYPE_NORMAL
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val context = holder.itemView.context
        if (getItemViewType(position) == TYPE_FOLD) {
            // Toggling adds or removes the pinned rows at the top of the list. The notify count
            // must match the change in getItemCount.
            holder.itemView.setOnClickListener {
                isOpenFoldMenu = !isOpenFoldMenu
                if (isOpenFoldMenu) {
                    notifyItemRangeInserted(0, getTopCount())
                } else {
                    notifyItemRangeRemoved(0, getTopCount())
                }
            }
        } else {
            val conversationInfo = getItem(position)
            conversationInfo?.let { conversation ->
                holder.itemView.findViewById<TextView>(R.id.conversation_title).text = conversation.title
                // A tap opens the chat of the row.
                holder.itemView.setOnClickListener {
                    TUICore.startActivity(context, if (conversation.isGroup) "TUIGroupChatActivity" else "TUIC2CChatActivity", android.os.Bundle().apply {
                        putInt("chatType", if (conversation.isGroup) 2 else 1)
                        putString("chatId", conversation.id)
                        putString("chatName", conversation.showName)
                    })
                }
                val draft = conversation.draft
                holder.itemView.findViewById<TextView>(R.id.conversation_time).text = if (draft != null) {
                   // Times are multiplied by 1000 because Date takes milliseconds.
                   DateTimeUtil.getTimeFormatText(Date(draft.draftTime * 1000))
                } else {
                    if (conversation.lastMessage != null) {
                        DateTimeUtil.getTimeFormatText(Date(conversation.lastMessageTime * 1000))
                    } else {
                        ""
                    }
                }
                // A draft takes precedence over the @ text, and either one shows the red label.
                holder.itemView.findViewById<TextView>(R.id.conversation_at_msg).visibilty(if (draft != null) {
                    true
                } else {
                    conversation.atInfoText?.isNotEmpty() ?: false
                })
                if (draft != null) {
                    holder.itemView.findViewById<TextView>(R.id.conversation_at_msg).setText(R.string.drafts)
                    holder.itemView.findViewById<TextView>(R.id.conversation_at_msg).setTextColor(Color.RED)
                } else {
                    if (conversation.atInfoText?.isNotEmpty() ?: false) {
                        holder.itemView.findViewById<TextView>(R.id.conversation_at_msg).text = conversation.atInfoText
                        holder.itemView.findViewById<TextView>(R.id.conversation_at_msg).setTextColor(Color.RED)
                    } else {
                        // Clears text and colour because view holders are reused for other
                        // conversations.
                        holder.itemView.findViewById<TextView>(R.id.conversation_at_msg).text = ""
                        holder.itemView.findViewById<TextView>(R.id.conversation_at_msg).setTextColor(ContextCompat.getColor(context, com.tencent.qcloud.tuicore.R.color.color_999999))
                    }
                }
                // The failed icon is shown only when there is no draft and the last message failed
                // to send.
                holder.itemView.findViewById<ImageView>(R.id.msg_status).visibilty(if (draft == null && conversation.lastMessage != null && conversation.lastMessage.status == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL) {
                    true
                } else {
                    false
                })
                holder.itemView.findViewById<ImageView>(R.id.msg_status).setImageResource(if (conversation.lastMessage != null && conversation.lastMessage.status == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL) {
                    R.drawable.ic_send_failed
                } else {
                    R.drawable.ic_sending_status
                })
                holder.itemView.findViewById<TextView>(R.id.conversation_last_msg).text = if (draft != null) {
                    draft.draftText
                } else {
                    if (conversation.lastMessage != null) {
                        val param = HashMap<String, Any>()
                        param["v2TIMMessage"] = conversation.lastMessage
                        // The chat service builds the preview text as HTML, so the result is cast
                        // to String and parsed.
                        val displayString = TUICore.callService("TUIChatService", "getDisplayString", param) as String
                        Html.fromHtml(displayString)
                    } else {
                        ""
                    }
                }

                holder.itemView.findViewById<ImageView>(R.id.not_disturb).visibilty(conversation.isShowDisturbIcon)
                val lp = holder.itemView.findViewById<TextView>(R.id.conversation_unread).layoutParams as ViewGroup.MarginLayoutParams
                // In do-not-disturb mode the badge shrinks to a 6dp dot. Otherwise a count above
                // 99 widens it to 20dp to fit "99+".
                lp.width = ScreenUtil.dip2px(if (conversation.isShowDisturbIcon) 6F else if (conversation.unRead > 99) 20F else 16F)
                lp.height = ScreenUtil.dip2px(if (conversation.isShowDisturbIcon) 6F else 16F)
                lp.rightMargin = ScreenUtil.dip2px(if (conversation.isShowDisturbIcon) 3F else 0F)
                holder.itemView.findViewById<TextView>(R.id.conversation_unread).layoutParams = lp
                holder.itemView.findViewById<TextView>(R.id.conversation_unread).visibilty(conversation.unRead > 0)
                if (conversation.unRead > 99) {
                    holder.itemView.findViewById<TextView>(R.id.conversation_unread).setText("99+")
                } else {
                    holder.itemView.findViewById<TextView>(R.id.conversation_unread).setText(conversation.unRead.toString())
                }
                // The background is set in both branches so a reused holder does not keep the
                // pinned colour.
                holder.itemView.setBackgroundColor(if (conversation.isTop) {
                    ContextCompat.getColor(context, R.color.conversation_item_top_color)
                } else {
                    Color.TRANSPARENT
                })
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The view type picks the layout: a fold menu row or a conversation row.
        val layoutId = if (viewType == TYPE_FOLD) R.layout.layout_fold_menu else R.layout.item_conversation
        val view: View = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return BaseViewHolder(view)
    }

    override fun onConversationChanged(conversationList: MutableList<ConversationInfo>?) {

    }

    /**
     * A null source keeps the current list. Otherwise the contents are copied in, with no notify
     * here.
     */
    override fun onDataSourceChanged(dataSource: MutableList<ConversationInfo>?) {
        if (dataSource != null) {
            conversationDatas.clear()
            conversationDatas.addAll(dataSource)
        }
    }

    override fun onItemChanged(position: Int) {
        // Positions come from the data list and are shifted past the fold row before notifying.
        val newPosition = getItemPositionInAdapter(position)
        notifyItemChanged(newPosition)
    }

    override fun onItemInserted(position: Int) {
        val newPosition = getItemPositionInAdapter(position)
        notifyItemInserted(newPosition)
    }

    /**
     * Only the start is shifted. A range that crosses the fold row keeps its count unchanged.
     */
    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        val newPositionStart = getItemPositionInAdapter(positionStart)
        notifyItemRangeChanged(newPositionStart, itemCount)
    }

    override fun onItemRemoved(position: Int) {
        val newPosition = getItemPositionInAdapter(position)
        notifyItemRemoved(newPosition)
    }

    override fun onLoadingStateChanged(isLoading: Boolean) {

    }

    override fun onViewNeedRefresh() {
        notifyDataSetChanged()
    }

}

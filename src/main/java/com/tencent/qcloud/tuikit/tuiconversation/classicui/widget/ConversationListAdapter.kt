/*
 * Shows the conversations handed over through IConversationListAdapter, with one extra row on top
 * in forward mode, so each position the presenter reports is moved down by headCount before
 * RecyclerView is told. The head row holds the horizontal recent-forward list and the create
 * action. Checks from that list and from the conversation rows both pass through toggle. toggle
 * keeps the one shared selection and gives the recent adapter a copy, so both lists show the same
 * checks. Rows read the selection each time they are bound.
 */
package com.tencent.qcloud.tuikit.tuiconversation.classicui.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.BaseViewHolder
import com.tencent.qcloud.tuicore.util.GroupHeadUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuiconversation.R
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo
import com.tencent.qcloud.tuikit.tuiconversation.classicui.interfaces.OnConversationAdapterListener
import com.tencent.qcloud.tuikit.tuiconversation.classicui.util.OnConversationCheckChangeListener
import com.tencent.qcloud.tuikit.tuiconversation.classicui.util.RecentForwardUtil
import com.tencent.qcloud.tuikit.tuiconversation.interfaces.IConversationListAdapter

/**
 * The conversation picker's list (forward mode): a head row with the recent forward targets and
 * "创建新聊天", then the conversations, each with a check box in multi-select mode. Taps reach
 * the listener as position POSITION_RECENT (a recent target, single mode), POSITION_CREATE
 * ("创建新聊天") or FIRST_CONVERSATION + index for a conversation (and a recent one in multi mode).
 */
class ConversationListAdapter : RecyclerView.Adapter<BaseViewHolder>(), IConversationListAdapter {
    /**
     * The presenter's latest list. It is replaced only in onDataSourceChanged, which does not
     * notify, so it is the refresh call that follows that redraws the rows.
     */
    private val datas = mutableListOf<ConversationInfo>()
    /**
     * Checked conversations keyed by conversationId; a LinkedHashMap keeps them in the order they
     * were checked, and getSelectedItem returns them in that order.
     */
    private val selected = LinkedHashMap<String, ConversationInfo>()
    private var isForward = false
    private var showCheckBox = false
    private var listener: OnConversationAdapterListener? = null
    /**
     * A single instance for the adapter's whole life, so each rebind of the head row reuses it
     * together with its check state.
     */
    private val recentAdapter = RecentForwardAdapter()

    fun setForwardFragment(forward: Boolean) {
        isForward = forward
        notifyDataSetChanged()
    }

    /**
     * Leaving multi mode drops every check. The recent list gets the new mode and a copy of the
     * selection; conversation rows show or hide their check box on their next bind.
     */
    fun setShowMultiSelectCheckBox(show: Boolean) {
        showCheckBox = show
        if (!show) selected.clear()
        recentAdapter.setMuti(show)
        recentAdapter.setCheckDatas(HashMap(selected))
    }

    fun getSelectedItem(): List<ConversationInfo> = ArrayList(selected.values)

    fun setOnConversationAdapterListener(listener: OnConversationAdapterListener) {
        this.listener = listener
    }

    /**
     * 1 in forward mode for the head row, else 0; a data index is always the position minus this.
     */
    private val headCount get() = if (isForward) 1 else 0

    /**
     * Example: in forward mode, position 3 is datas[2]; position 0, the head row, maps to index -1
     * and so gives null.
     */
    override fun getItem(position: Int): ConversationInfo? = datas.getOrNull(position - headCount)

    override fun getItemCount(): Int = datas.size + headCount

    override fun getItemViewType(position: Int): Int = if (position < headCount) TYPE_HEAD else TYPE_CONVERSATION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == TYPE_HEAD) {
            val view = inflater.inflate(R.layout.layout_forward_head, parent, false)
            val rvRecent = view.findViewById<RecyclerView>(R.id.rvRecentForward)
            rvRecent.layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
            rvRecent.adapter = recentAdapter
            return BaseViewHolder(view)
        }
        return BaseViewHolder(inflater.inflate(R.layout.item_forward_conversation, parent, false))
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val view = holder.itemView
        if (getItemViewType(position) == TYPE_HEAD) {
            // Read again from RecentForwardUtil on every bind of the head row. Null becomes an
            // empty list, and an empty list hides the recent group.
            val recents = RecentForwardUtil.getRecentConversations(view.context) ?: arrayListOf()
            view.findViewById<View>(R.id.groupRecent).visibilty(recents.isNotEmpty())
            recentAdapter.setData(recents)
            // Set again on each bind, so the callbacks use this bind's recents and view.
            recentAdapter.setOnConversationCheckChangeListener(object : OnConversationCheckChangeListener {
                override fun onCheckChange(isChecked: Boolean, conversationInfo: ConversationInfo) {
                    toggle(conversationInfo)
                    // The position code is the recent target's index: checking the third target
                    // reports 5 + 2 = 7, and a target not found in recents reports 5.
                    listener?.onItemClick(view, FIRST_CONVERSATION + maxOf(0, recents.indexOf(conversationInfo)), conversationInfo)
                }

                override fun onItemClick(position: Int, conversationInfo: ConversationInfo) {
                    listener?.onItemClick(view, POSITION_RECENT, conversationInfo)
                }
            })
            view.findViewById<View>(R.id.tvCreateChat).setOnClickListener {
                // An empty ConversationInfo, because this action has no conversation behind it.
                listener?.onItemClick(it, POSITION_CREATE, ConversationInfo())
            }
            return
        }
        // No data behind this position, so the row is left as it is.
        val info = getItem(position) ?: return
        view.findViewById<TextView>(R.id.tvName).text = info.showName
        val ivHead = view.findViewById<ImageView>(R.id.ivHead)
        if (info.isGroup) {
            GroupHeadUtil.loadGroupHead(info.id, ivHead, com.tencent.qcloud.tuicore.R.attr.core_default_user_icon)
        } else {
            GlideEngine.loadUserIcon(ivHead, info.iconPath ?: "")
        }
        val check = view.findViewById<CheckBox>(R.id.ivCheck)
        check.visibilty(showCheckBox)
        // Taken from the selection, not the recycled view, so a reused row does not show another
        // conversation's check.
        check.isChecked = selected.containsKey(info.conversationId)
        view.setOnClickListener {
            if (showCheckBox) {
                // The toggle happens before the listener call, so getSelectedItem already includes
                // this tap when the listener reads it.
                toggle(info)
                check.isChecked = selected.containsKey(info.conversationId)
            }
            // Example: in forward mode, the row at position 4 reports 5 + 4 - 1 = 8. The position
            // is the one captured when the row was bound.
            listener?.onItemClick(it, FIRST_CONVERSATION + position - headCount, info)
        }
        view.setOnLongClickListener {
            listener?.OnItemLongClick(it, info)
            true
        }
    }

    /**
     * Removes the conversation if it is checked and adds it if not; a row with a null
     * conversationId is ignored. The recent adapter gets a HashMap copy, so changes it makes stay
     * out of selected.
     */
    private fun toggle(info: ConversationInfo) {
        val key = info.conversationId ?: return
        if (selected.remove(key) == null) selected[key] = info
        recentAdapter.setCheckDatas(HashMap(selected))
    }

    override fun onConversationChanged(conversationList: MutableList<ConversationInfo>?) {
        listener?.onConversationChanged(conversationList)
    }

    override fun onDataSourceChanged(dataSource: MutableList<ConversationInfo>?) {
        if (dataSource != null) {
            datas.clear()
            datas.addAll(dataSource)
        }
    }

    /**
     * Presenter positions count only conversations, so each notify call adds headCount: item 0
     * becomes row 1 in forward mode.
     */
    override fun onItemChanged(position: Int) = notifyItemChanged(position + headCount)

    override fun onItemInserted(position: Int) = notifyItemInserted(position + headCount)

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) =
        notifyItemRangeChanged(positionStart + headCount, itemCount)

    override fun onItemRemoved(position: Int) = notifyItemRemoved(position + headCount)

    override fun onLoadingStateChanged(isLoading: Boolean) {}

    override fun onViewNeedRefresh() = notifyDataSetChanged()

    /**
     * FIRST_CONVERSATION is above the other two codes, so FIRST_CONVERSATION plus any index of 0
     * or more never equals POSITION_RECENT or POSITION_CREATE.
     */
    companion object {
        private const val TYPE_HEAD = 1
        private const val TYPE_CONVERSATION = 0
        const val POSITION_RECENT = 3
        const val POSITION_CREATE = 4
        const val FIRST_CONVERSATION = 5
    }
}

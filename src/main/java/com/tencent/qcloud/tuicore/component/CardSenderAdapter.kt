/*
 * Shows a row of sender avatars from (icon, name) pairs, loading each icon into ivHead through
 * GlideEngine. The layout depends only on the list size. A single sender gets
 * item_card_sender_name, which also fills in the name. Two or more senders get the avatar-only
 * item_card_sender. getItemViewType makes this choice, and both onCreateViewHolder and
 * onBindViewHolder branch on the type it returns.
 */
package com.tencent.qcloud.tuicore.component

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tencent.qcloud.tuicore.R
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.BaseViewHolder
import com.tencent.qcloud.tuicore.util.ScreenUtil

class CardSenderAdapter(val datas: List<Pair<String?, String>>) :
    RecyclerView.Adapter<BaseViewHolder>() {
    private var TYPE_NORMAL = 0
    private val TYPE_NORMAL_NAME = 1
    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * Every row gets the same type. For example, size 1 gives TYPE_NORMAL_NAME, and size 3 gives
     * TYPE_NORMAL for all three rows.
     */
    override fun getItemViewType(position: Int): Int {
        return if (datas.size == 1) TYPE_NORMAL_NAME else TYPE_NORMAL
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        datas[position].let {
            // The icon in first may be null and is handed to loadUserIcon as is. The third
            // argument is 5 dp converted to pixels.
            GlideEngine.loadUserIcon(
                holder.itemView.findViewById<ImageView>(R.id.ivHead),
                it.first,
                ScreenUtil.dip2px(5f)
            )
            // tvName is only looked up when the name layout was inflated for this row.
            if (getItemViewType(position) == TYPE_NORMAL_NAME) {
                holder.itemView.findViewById<TextView>(R.id.tvName).text = it.second
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(
            LayoutInflater.from(parent.context).inflate(
                if (viewType == TYPE_NORMAL_NAME) R.layout.item_card_sender_name else R.layout.item_card_sender,
                parent,
                false
            )
        )
    }
}

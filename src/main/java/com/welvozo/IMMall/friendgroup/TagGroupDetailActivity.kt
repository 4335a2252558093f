/*
 * Shows the members of the tag group passed in the "friendGroup" extra and lets the user tick some
 * of them to start a group-send chat. The adapter keeps the ticked members in checkDatas. A row
 * click adds or removes a member and redraws the list. The top-bar button turns the ticked members
 * into an id array and hands it to TUICore.startActivity.
 */
package com.welvozo.IMMall.friendgroup

import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.bean.BobTagGroup
import com.tencent.qcloud.tuicore.bean.ToAccountInfo
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

class TagGroupDetailActivity : BaseActivity() {
    private var group: BobTagGroup? = null

    private val adapter = object : BaseQuickAdapter<ToAccountInfo, BaseViewHolder>(
        R.layout.item_tag_group_member_group_send
    ) {
        // Ticked members, kept in tap order; contains and remove use ToAccountInfo's equals, so
        // two equal entries are ticked together.
        val checkDatas = mutableListOf<ToAccountInfo>()

        override fun convert(holder: BaseViewHolder, item: ToAccountInfo) {
            GlideEngine.loadImage(
                holder.itemView.findViewById<ImageView>(ViewIds.ivHead),
                item.getTag_Profile_IM_Image()
            )
            holder.setText(R.id.tvName, item.getTag_Profile_IM_Nick())
            holder.itemView.findViewById<ImageView>(ViewIds.ivCheck).isSelected =
                checkDatas.contains(item)
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_tag_group_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar.setTitle("选择标签成员")
            .configRightText("选择").setRightOnclickListener {
                // Shows a toast and stops when nothing is ticked, so the chat is never opened with
                // an empty id list.
                if (adapter.checkDatas.isNullOrEmpty()) {
                    ToastUtil.toastShortMessage("请选择要发送的好友")
                    return@setRightOnclickListener
                }
                val chatIds = mutableListOf<String>()
                adapter.checkDatas.forEach {
                    chatIds.add(it.to_Account)
                }
                val bundle = Bundle()
                bundle.putInt("chatType", 144)
                bundle.putString("chatId", "groupSend")
                bundle.putString("chatName", "群发")
                // The ids go as a String array under "friendIdList", next to a fixed chat type, id
                // and name.
                bundle.putSerializable("friendIdList", chatIds.toTypedArray())
                TUICore.startActivity("TUIGroupSendChatActivity", bundle)
            }
        // When the extra is missing, group stays null and the list stays empty.
        group = intent.getSerializableExtra("friendGroup") as BobTagGroup?
        findViewById<RecyclerView>(ViewIds.rvList).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter
        group?.let {
            adapter.setList(it.getTo_Account_Info())
        }
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
           if (adapter.checkDatas.contains(item)){
               adapter.checkDatas.remove(item)
           }else{
               adapter.checkDatas.add(item)
           }
            // Redraws every row even though only one changed, so each check mark matches
            // checkDatas again.
            adapter.notifyDataSetChanged()
        }
    }
}

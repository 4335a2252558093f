/*
 * Shows the groups that the view model returns for the chat user named in the intent, lets the
 * user filter them by name, and opens a group chat when one is tapped. The user id from the
 * "chatId" extra goes to getCommonGroup, and the observer on commonGroupsLV keeps the full result
 * in allDatas and fills the adapter. The search box filters from allDatas, so typing has no effect
 * until the first result has arrived. A tap starts the group chat screen with the group's id and
 * name, then closes this screen.
 */
package com.tencent.qcloud.tuikit.tuigroup.classicui.page

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.bean.BobGroup
import com.tencent.qcloud.tuicore.component.activities.BaseActivity
import com.tencent.qcloud.tuicore.component.gatherimage.CustomeCornerImageView
import com.tencent.qcloud.tuicore.util.GroupHeadUtil
import com.tencent.qcloud.tuikit.tuigroup.R
import com.tencent.qcloud.tuikit.tuigroup.classicui.widget.GroupViewModel

class ShareGroupsActivity:BaseActivity() {

    /**
     * Full unfiltered result from the view model; every search starts again from this list instead
     * of from what the adapter shows.
     */
    private var allDatas: List<BobGroup>? = null

    private val adapter by lazy { object :
        BaseQuickAdapter<BobGroup, BaseViewHolder>(R.layout.item_group) {

        override fun convert(holder: BaseViewHolder, item: BobGroup) {
            val ivHead:CustomeCornerImageView = holder.itemView.findViewById(R.id.ivHead)
            GroupHeadUtil.loadGroupHead(item.groupId, ivHead, com.tencent.qcloud.tuicore.R.drawable.icon_defalut_picture)
            holder.setText(R.id.tvName,item.name)
        }
    } }

    private val viewModel by lazy { createViewModel(GroupViewModel::class.java) }
    var userId = ""
    override fun getContentLayoutId() = R.layout.activity_share_groups

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string, which is still passed to getCommonGroup.
        userId = intent.getStringExtra("chatId") ?: ""
        topBar.setTitle(getString(R.string.ta_share_group))
        val rvGroupList = findViewById<RecyclerView>(R.id.rvGroupList)
        rvGroupList.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        rvGroupList.adapter = adapter

        viewModel.commonGroupsLV.observe(this){
            allDatas = it
            // allDatas is updated even when the result is null or empty, but the adapter then
            // keeps whatever list it already had.
            if (it.isNullOrEmpty()) return@observe
            adapter.setList(it)
        }
        viewModel.getCommonGroup(userId)

        adapter.setOnItemClickListener { _, _, p ->
            val data = adapter.getItem(p)
            val args = Bundle()
            args.putInt("chatType", 2)
            args.putString("chatId", data.groupId)
            args.putString("chatName", data.name)
            TUICore.startActivity("TUIGroupChatActivity", args)
            // Closing here means going back from the group chat skips this list.
            finish()
        }

        findViewById<EditText>(R.id.editSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val key = s.toString()
                allDatas?.apply {
                    // This return leaves afterTextChanged, so a null or empty list leaves the
                    // adapter unchanged.
                    if (isNullOrEmpty()) return
                    if (key.isNotEmpty()) {
                        val list = arrayListOf<BobGroup>()
                        forEach {
                            // The match is case-sensitive and can be anywhere in the name: key
                            // "Team" matches "My Team" but not "team a".
                            if (it.name.contains(key)) {
                                list.add(it)
                            }
                        }
                        adapter.setList(list)
                    } else {
                        // Clearing the search box restores the full list.
                        adapter.setList(allDatas)
                    }
                }
            }
        })
    }

}

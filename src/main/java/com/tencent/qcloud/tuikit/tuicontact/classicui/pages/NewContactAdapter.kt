/*
 * Binds each UserDetailBean row of the search list. It hides the checkbox, shows the nickname, and
 * loads headImage into the avatar through GlideEngine. The row layout id is supplied by the
 * caller.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.bean.UserDetailBean
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuikit.tuicontact.R

class NewContactAdapter(layoutId:Int): BaseQuickAdapter<UserDetailBean, BaseViewHolder>(layoutId) {


    /**
     * Called by BaseQuickAdapter for every row it binds. Because rows are recycled, each field is
     * set again on every call.
     */
    override fun convert(holder: BaseViewHolder, item: UserDetailBean) {
        holder
            .setGone(R.id.checkbox, true)
            .setText(R.id.tvName, item.nickName)
        GlideEngine.loadUserIcon(holder.itemView.findViewById<ShadeImageView>(R.id.ivHead), item.headImage)
    }

}

/*
 * Binds each ZoneAlbum row of the quick-adapter list by writing the album's name into the left
 * text of that row's TagLayout; no other album field is shown.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.component.TagLayout
import com.tencent.qcloud.tuikit.tuicontact.R
import com.tencent.qcloud.tuikit.tuicontact.bean.ZoneAlbum

class ZoneAlbumAdapter(layoutResId: Int) : BaseQuickAdapter<ZoneAlbum, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: ZoneAlbum) {
        helper.itemView.findViewById<TagLayout>(R.id.tagContent).apply {
            setLeftText(item.name)
        }
    }
}

/*
 * Binds each PoiItemV2 to a row that shows its title and snippet, and shows the check image only
 * on the row at choosePosition.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page

import android.widget.ImageView
import com.amap.api.services.core.PoiItemV2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuichat.R

class ChooseMapAddressAdapter(layoutId: Int) : BaseQuickAdapter<PoiItemV2, BaseViewHolder>(layoutId) {

    /**
     * The activity sets this value and then calls notifyDataSetChanged itself; rows are redrawn
     * only when that happens.
     */
    var choosePosition = 0

    override fun convert(holder: BaseViewHolder, item: PoiItemV2) {
        holder.setText(R.id.tvName, item.title)
            .setText(R.id.tvDesc, item.snippet)
        val view = holder.itemView.findViewById<ImageView>(R.id.ivChoose)
        view.visibilty(choosePosition == holder.absoluteAdapterPosition)
    }

}

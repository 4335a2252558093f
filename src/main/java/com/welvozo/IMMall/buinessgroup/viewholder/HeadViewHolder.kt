/*
 * Header row that takes no listener and binds nothing, skipping the base post binding.
 */
package com.welvozo.IMMall.buinessgroup.viewholder

import android.view.View
import com.welvozo.IMMall.bean.BuinessGroupPost

class HeadViewHolder(itemView : View): BaseViewHolder(itemView, false, null) {
    override fun convert(position: Int, post: BuinessGroupPost?) {

    }
}

/*
 * Header row holder with no listener; both convert overloads are empty and skip the base binding,
 * so nothing is bound.
 */
package com.welvozo.IMMall.friendgroup.viewholder

import android.view.View
import com.welvozo.IMMall.bean.FriendGroupAd
import com.welvozo.IMMall.bean.FriendGroupInfo

class HeadViewHolder(itemView: View) : BaseViewHolder(itemView,null) {

    override fun convert(position: Int, data: FriendGroupInfo?, adData: FriendGroupAd?) {
    }

    override fun convert(position: Int, data: FriendGroupInfo?, payloads: List<Any>?) {
    }

}

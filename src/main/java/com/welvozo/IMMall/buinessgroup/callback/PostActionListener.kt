package com.welvozo.IMMall.buinessgroup.callback

import android.view.View
import com.welvozo.IMMall.bean.BuinessGroupPost

/**
 * Taps inside a business-circle post row. A tap on the circle name (onCircleClick) opens the
 * circle through whichever of onGroupClick / onDetailClick the screen overrides.
 */
interface PostActionListener {
    fun onUserClick(view: View, post: BuinessGroupPost?) {}
    fun onDeleteClick(view: View, post: BuinessGroupPost?) {}
    fun onItemClick(view: View, post: BuinessGroupPost?) {}
    fun onItemLongClick(view: View, post: BuinessGroupPost?) {}
    fun onGroupClick(view: View, post: BuinessGroupPost?) {}
    fun onDetailClick(view: View, post: BuinessGroupPost?) {}

    fun onCircleClick(view: View, post: BuinessGroupPost?) {
        onGroupClick(view, post)
        onDetailClick(view, post)
    }
}

/*
 * Receives the user's head image as a bitmap from a Glide load started in MyVipInfoActivity and
 * hands it to that activity's VIP level view.
 */
package com.welvozo.IMMall.me

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.utils.VipLevelView

class HeadTarget(private val activity: MyVipInfoActivity) :
    CustomTarget<Bitmap>() {

    override fun onResourceReady(
        resource: Bitmap,
        transition: Transition<in Bitmap>?
    ) {
        // The view is looked up again on each delivery; the target keeps no view reference.
        activity.findViewById<VipLevelView>(ViewIds.vipView)
            .setCurHead(resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // empty
    }
}

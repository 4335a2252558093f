/*
 * Callbacks for tapping a saved face or asking to add one.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.face

import com.tencent.qcloud.tuikit.tuichat.bean.CustomeFace

interface OnFaceActionListener {
    fun onItemClick(customeFace: CustomeFace)

    fun onAddClick(groupID: String? = null)
}

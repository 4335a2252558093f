/*
 * Callback contract for a face panel: tapping a face delivers a possibly null ChatFace, while
 * delete and send taps carry no data.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.util

import com.tencent.qcloud.tuikit.tuichat.component.face.ChatFace

interface OnFaceListener {
    fun onfaceClick(face: ChatFace?)

    /**
     * 删除按钮监听
     */
    fun onDeleteClick()

    /**
     * 发送按钮监听
     */
    fun onSendClick()
}

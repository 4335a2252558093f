/*
 * Callback the adapter fires after media are added or deleted.
 */
package com.tencent.qcloud.tuicore.component.addpicture

interface OnPictureChangeListener {
    fun onChange()
}

package com.tencent.qcloud.tuicore.util

import android.view.View

/**
 * Confirm button of an input dialog: onClick gets the button, onSure the text typed in the dialog.
 */
interface OnSureClickListener : View.OnClickListener {
    fun onSure(inputContent: String)
}

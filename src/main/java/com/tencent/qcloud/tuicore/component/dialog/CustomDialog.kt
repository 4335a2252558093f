/*
 * Builds a dialog from one layout. The Builder collects the layout id, window size, gravity, style
 * and outside-touch choice; build() inflates the layout, creates the dialog with that style and
 * applies the rest to its window. The inflated root is kept as contentView so callers can find its
 * views.
 */
package com.tencent.qcloud.tuicore.component.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import com.tencent.qcloud.tuicore.R

/**
 * A dialog showing one layout. The Builder sets the layout, its size, gravity and style; the
 * caller finds its views through contentView.
 */
class CustomDialog private constructor(context: Context, @StyleRes styleResId: Int, val contentView: View) :
    Dialog(context, styleResId) {

    class Builder(private val context: Context) {
        /**
         * There is no layout until setContentView is called, and build() needs one.
         */
        private var layoutId = 0
        private var canceledOnTouchOutside = true
        private var width = WindowManager.LayoutParams.WRAP_CONTENT
        private var height = WindowManager.LayoutParams.WRAP_CONTENT
        private var gravity = Gravity.CENTER
        private var styleResId = R.style.CustomDialogStyle

        /**
         * Each setter returns the Builder itself, so calls chain.
         */
        fun setContentView(@LayoutRes layoutId: Int) = apply { this.layoutId = layoutId }

        fun setCanceledOnTouchOutside(cancel: Boolean) = apply { canceledOnTouchOutside = cancel }

        fun setWidth(width: Int) = apply { this.width = width }

        fun setHeight(height: Int) = apply { this.height = height }

        fun setGravity(gravity: Int) = apply { this.gravity = gravity }

        fun setWidthMatchParent() = apply { width = WindowManager.LayoutParams.MATCH_PARENT }

        fun setStyleResId(@StyleRes styleResId: Int) = apply { this.styleResId = styleResId }

        fun build(): CustomDialog {
            // The layout is inflated without a parent, so the root's own layout size is not used;
            // the window size comes from width and height below.
            val view = LayoutInflater.from(context).inflate(layoutId, null)
            val dialog = CustomDialog(context, styleResId, view)
            dialog.setContentView(view)
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
            dialog.window?.apply {
                setGravity(gravity)
                setLayout(width, height)
            }
            return dialog
        }
    }
}

/*
 * Builds and shows the kit's confirm and input dialogs. builder() inflates the layout, finds its
 * views and creates the dialog. Each setter then fills one view and returns this for chaining, and
 * show() sets the divider, shows the dialog and sizes its window. builder() must run first,
 * because every setter uses the views it finds.
 */
package com.tencent.qcloud.tuicore.component.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tencent.qcloud.tuicore.R
import com.tencent.qcloud.tuicore.util.OnSureClickListener

/**
 * The kit's confirm dialog: a title, a message or a one-line input, and up to two buttons. Built
 * as `TUIKitDialog(context).builder()` followed by chained setters and `show()`. Either button
 * closes the dialog after running its listener.
 */
class TUIKitDialog(private val context: Context?) {

    /**
     * These are set only by builder(); touching them before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dialog: Dialog
    private lateinit var tvTitle: TextView
    private lateinit var tvContent: TextView
    private lateinit var etInput: EditText
    private lateinit var btnNegative: TextView
    private lateinit var btnPositive: TextView
    private lateinit var buttonLine: View

    /** Share of the screen width the dialog takes. */
    private var widthRatio = 0.75f

    fun builder(): TUIKitDialog {
        // A null context fails here with IllegalArgumentException rather than later in the
        // inflater.
        val context = requireNotNull(context) { "TUIKitDialog needs a context" }
        val view = LayoutInflater.from(context).inflate(R.layout.tuikit_dialog, null)
        tvTitle = view.findViewById<TextView>(R.id.dialog_title)
        tvContent = view.findViewById<TextView>(R.id.dialog_content)
        etInput = view.findViewById<EditText>(R.id.dialog_editor)
        btnNegative = view.findViewById<TextView>(R.id.dialog_cancel_btn)
        btnPositive = view.findViewById<TextView>(R.id.dialog_sure_btn)
        buttonLine = view.findViewById<View>(R.id.dialog_button_line)
        dialog = Dialog(context, R.style.TUIKitDialogStyle)
        dialog.setContentView(view)
        return this
    }

    fun setTitle(title: CharSequence?): TUIKitDialog {
        tvTitle.text = title
        // A null or empty title hides the view, so it takes no space.
        tvTitle.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        return this
    }

    fun setContent(content: CharSequence?): TUIKitDialog {
        tvContent.text = content
        tvContent.visibility = if (content.isNullOrEmpty()) View.GONE else View.VISIBLE
        return this
    }

    fun setContentGravity(gravity: Int): TUIKitDialog {
        tvContent.gravity = gravity
        return this
    }

    /** Shows a one-line input with hint instead of a message; its text goes to setPositiveButton2's listener. */
    fun showEdit(hint: String?): TUIKitDialog {
        etInput.hint = hint
        etInput.visibility = View.VISIBLE
        // This hides the message; a setContent with text called after this shows the message again
        // next to the input.
        tvContent.visibility = View.GONE
        return this
    }

    fun setCancelable(cancelable: Boolean): TUIKitDialog {
        dialog.setCancelable(cancelable)
        return this
    }

    fun setCancelOutside(cancel: Boolean): TUIKitDialog {
        dialog.setCanceledOnTouchOutside(cancel)
        return this
    }

    /**
     * The ratio takes effect in show(), so this may be called in any order before it.
     */
    fun setDialogWidth(ratio: Float): TUIKitDialog {
        widthRatio = ratio
        return this
    }

    fun setPositiveButton(text: CharSequence?, listener: View.OnClickListener?): TUIKitDialog {
        btnPositive.text = text
        btnPositive.visibility = View.VISIBLE
        // The listener runs first, then the dialog closes, even when the listener is null.
        btnPositive.setOnClickListener { v ->
            listener?.onClick(v)
            dialog.dismiss()
        }
        return this
    }

    /** The confirm button of an input dialog: the listener gets the typed text in onSure. */
    fun setPositiveButton2(text: CharSequence?, listener: OnSureClickListener?): TUIKitDialog {
        btnPositive.text = text
        btnPositive.visibility = View.VISIBLE
        btnPositive.setOnClickListener { v ->
            listener?.onClick(v)
            // The typed text is read at the click, after onClick has run.
            listener?.onSure(etInput.text.toString())
            dialog.dismiss()
        }
        return this
    }

    fun setNegativeButton(text: CharSequence?, listener: View.OnClickListener?): TUIKitDialog {
        btnNegative.text = text
        btnNegative.visibility = View.VISIBLE
        btnNegative.setOnClickListener { v ->
            listener?.onClick(v)
            dialog.dismiss()
        }
        return this
    }

    fun show() {
        // The divider between the buttons is shown only when both were set up, since each button
        // setter makes its button visible.
        buttonLine.visibility =
            if (btnPositive.visibility == View.VISIBLE && btnNegative.visibility == View.VISIBLE) {
                View.VISIBLE
            } else {
                View.GONE
            }
        dialog.show()
        // The width is the ratio of the screen width, e.g. 0.75 of 1080 pixels gives 810; the
        // height wraps the content.
        dialog.window?.let { window ->
            val width = (window.context.resources.displayMetrics.widthPixels * widthRatio).toInt()
            window.setLayout(width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}

/*
 * Binds each label and hint pair of the supplier registration form to one row, setting the text
 * field's input type and length limit by the row's adapter position. Only the row at position 1
 * keeps its get-code view visible.
 */
package com.welvozo.IMMall.supplier

import android.text.InputFilter
import android.text.InputType
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

/**
 * @说明：供应商注册
 */
class RegisterBaseAdapter : BaseQuickAdapter<Pair<String, String>, BaseViewHolder>(R.layout.item_register_supplier_base) {

    override fun convert(holder: BaseViewHolder, item: Pair<String, String>) {
        // setGone hides the get-code view on every row except position 1, so the activity's
        // child-click listener can only fire from that row.
        holder.setText(R.id.tvName, item.first)
            .setGone(R.id.tvGetCode, holder.absoluteAdapterPosition != 1)
        holder.itemView.findViewById<EditText>(ViewIds.editContent).hint = item.second

        // This starting value is never used, because every branch of the when below overwrites it.
        var maxLength = 1
        var inputType = InputType.TYPE_CLASS_TEXT
        when (holder.absoluteAdapterPosition) {
            // Position 1 takes up to 11 characters and position 2 up to 10, both with a numeric
            // keyboard that also allows a sign.
            1 -> {
                maxLength = 11
                inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
            }
            2 -> {
                maxLength = 10
                inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
            }
            else -> {
                // Every other row keeps plain text input and allows up to 30 characters.
                maxLength = 30
            }
        }
        holder.itemView.findViewById<EditText>(ViewIds.editContent)?.apply {
            this.inputType = inputType
            // Assigning filters replaces any filter already on a recycled field, so a row never
            // keeps the previous row's length limit.
            this.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        }
    }
}

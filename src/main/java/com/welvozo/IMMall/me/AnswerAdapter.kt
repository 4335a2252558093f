/*
 * Binds one row per security question slot: a title chosen by position, the selected question or a
 * prompt, and an answer box whose typed text is saved in a map keyed by position. Each bind
 * removes the watcher left on a recycled answer box, restores that slot's text, then attaches a
 * fresh watcher.
 */
package com.welvozo.IMMall.me

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.SecurityProblemBean
import com.welvozo.lanma.R

class AnswerAdapter : BaseQuickAdapter<SecurityProblemBean?, BaseViewHolder>(R.layout.item_security_problem, null) {

    /**
     * Typed answers keyed by adapter position. A missing key means nothing was typed. The hosting
     * screen reads this map on submit.
     */
    val answers = HashMap<Int, String>()

    override fun convert(holder: BaseViewHolder, item: SecurityProblemBean?) {
        (holder.itemView.findViewById<EditText>(ViewIds.editAnswer).tag as? TextWatcher)?.let { holder.itemView.findViewById<EditText>(ViewIds.editAnswer).removeTextChangedListener(it) }
        holder.setText(
            R.id.tvTitle,
            when (holder.absoluteAdapterPosition) {
                0 -> {
                    "问题一"
                }
                1 -> {
                    "问题二"
                }
                else -> {
                    "问题三"
                }
            }
        )
            .setText(R.id.tvQuestion, item?.dictLabel ?: "请选择")
            .setText(R.id.editAnswer, answers[holder.absoluteAdapterPosition] ?: "")
        val view = holder.itemView.findViewById<EditText>(ViewIds.editAnswer)
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The position is read when the text changes, not when the row is bound.
                answers[holder.absoluteAdapterPosition] = s?.toString() ?: ""

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        }
        // The watcher is kept in the tag so the next bind of this view can remove it.
        view.tag = watcher
        view.addTextChangedListener(watcher)
    }
}

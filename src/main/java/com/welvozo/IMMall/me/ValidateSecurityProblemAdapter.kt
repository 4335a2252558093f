/*
 * Shows three fixed security-question rows and collects the answers typed into them, keyed by row
 * position. The activity supplies three placeholder items, sets allData to the stored questions
 * and answers, and reads answers when the user submits. The adapter reads the activity's isOnlySee
 * flag on every bind. Each bind detaches the TextWatcher that the last bind stored in the field's
 * tag, fills the row, and then attaches a new watcher. While the user types, the watcher records
 * the text and turns the field red when it differs from a known stored answer.
 */
package com.welvozo.IMMall.me

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.SecurityAllDataBen
import com.welvozo.lanma.R

class ValidateSecurityProblemAdapter(private val activity: ValidateSecurityproblemActivity) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_security_problem) {
    /**
     * Stored questions and answers. While this is null, rows show only their titles, and the field
     * keeps the neutral style because the stored answer counts as empty.
     */
    var allData: SecurityAllDataBen? = null
    /**
     * Latest text for each row position (0 to 2), written only by the watcher. A row the user
     * never edited has no key, and the activity reads a missing key as an empty answer.
     */
    val answers = HashMap<Int, String>()
    override fun convert(holder: BaseViewHolder, item: String) {
        val ctx = holder.itemView.context
        (holder.itemView.findViewById<EditText>(ViewIds.editAnswer).tag as? TextWatcher)?.let { holder.itemView.findViewById<EditText>(ViewIds.editAnswer).removeTextChangedListener(it) }
        // The title comes from the position alone, so any position past 1 gets the third title.
        holder.setText(R.id.tvTitle, when (holder.absoluteAdapterPosition) {
            0 -> "问题一"
            1 -> "问题二"
            else -> "问题三"
        })
        holder.itemView.findViewById<TextView>(ViewIds.tvQuestion).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        // In read-only mode the stored answer is shown. Otherwise the field is cleared, so the
        // user has to type every answer.
        allData?.let {
            when (holder.absoluteAdapterPosition) {
                0 -> {
                    holder.setText(R.id.tvQuestion, it.securityQuestionOne)
                        .setText(R.id.editAnswer, if (activity.isOnlySee) it.securityAnswerOne else "")
                }
                1 -> {
                    holder.setText(R.id.tvQuestion, it.securityQuestionTwo)
                        .setText(R.id.editAnswer, if (activity.isOnlySee) it.securityAnswerTwo else "")
                }
                else -> {
                    holder.setText(R.id.tvQuestion, it.securityQuestionThree)
                        .setText(R.id.editAnswer, if (activity.isOnlySee) it.securityAnswerThree else "")
                }
            }
        }

        // Read-only mode disables editing, so the watcher cannot record answers there.
        holder.itemView.findViewById<EditText>(ViewIds.editAnswer).isEnabled = !activity.isOnlySee
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Example: the stored answer is "abc" and the user has typed "ab". The text differs
            // and the stored answer is non-empty, so the field gets the red stroke background and
            // red text. Typing the final "c" restores the white background and dark text.
            override fun afterTextChanged(s: Editable?) {
                val str = s?.toString() ?: ""
                answers[holder.absoluteAdapterPosition] = str
                // A non-matching answer is highlighted in red unless no answer is known or the page is read-only
                when (holder.absoluteAdapterPosition) {
                    0 -> {
                        holder.itemView.findViewById<EditText>(ViewIds.editAnswer).setBackgroundResource(if (str == allData?.securityAnswerOne || allData?.securityAnswerOne.isNullOrEmpty() || activity.isOnlySee) R.drawable.color_ffffff_r5 else R.drawable.color_ff7373_stroke_r5)
                        holder.itemView.findViewById<TextView>(ViewIds.editAnswer).setTextColor(ContextCompat.getColor(ctx, if (str == allData?.securityAnswerOne || allData?.securityAnswerOne.isNullOrEmpty() || activity.isOnlySee) R.color.color_333333 else R.color.color_ff7373))
                    }
                    1 -> {
                        holder.itemView.findViewById<EditText>(ViewIds.editAnswer).setBackgroundResource(if (str == allData?.securityAnswerTwo || allData?.securityAnswerTwo.isNullOrEmpty() || activity.isOnlySee) R.drawable.color_ffffff_r5 else R.drawable.color_ff7373_stroke_r5)
                        holder.itemView.findViewById<TextView>(ViewIds.editAnswer).setTextColor(ContextCompat.getColor(ctx, if (str == allData?.securityAnswerTwo || allData?.securityAnswerTwo.isNullOrEmpty() || activity.isOnlySee) R.color.color_333333 else R.color.color_ff7373))
                    }
                    else -> {
                        holder.itemView.findViewById<EditText>(ViewIds.editAnswer).setBackgroundResource(if (str == allData?.securityAnswerThree || allData?.securityAnswerThree.isNullOrEmpty() || activity.isOnlySee) R.drawable.color_ffffff_r5 else R.drawable.color_ff7373_stroke_r5)
                        holder.itemView.findViewById<TextView>(ViewIds.editAnswer).setTextColor(ContextCompat.getColor(ctx, if (str == allData?.securityAnswerThree || allData?.securityAnswerThree.isNullOrEmpty() || activity.isOnlySee) R.color.color_333333 else R.color.color_ff7373))
                    }
                }
            }
        }
        // The watcher is kept in the tag so the next bind of this view can find it and remove it.
        holder.itemView.findViewById<EditText>(ViewIds.editAnswer).tag = watcher
        holder.itemView.findViewById<EditText>(ViewIds.editAnswer).addTextChangedListener(watcher)
    }
}

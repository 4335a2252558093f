/*
 * Lists candidate security questions in the picker popup, one label per row; the showing screen
 * sets click handling.
 */
package com.welvozo.IMMall.me

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvozo.IMMall.bean.SecurityProblemBean
import com.welvozo.lanma.R

class QuestionAdapter : BaseQuickAdapter<SecurityProblemBean,BaseViewHolder>(R.layout.item_choose_question,null) {

    override fun convert(holder: BaseViewHolder, item: SecurityProblemBean) {
        holder.setText(R.id.tvContent,item.dictLabel)
    }
}

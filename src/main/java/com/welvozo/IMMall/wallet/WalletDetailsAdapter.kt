/*
 * Binds one point record row and groups rows by month. The month header view is filled on the
 * first row and on any row whose createTime year or month differs from the previous item's;
 * otherwise it is hidden. Dates are parsed as yyyy-MM-dd HH:mm:ss, and any parse failure hides the
 * header. Status 1 gets its label and highlight color; every other status gets an empty label and
 * the default color.
 */
package com.welvozo.IMMall.wallet

import android.content.Context
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuicore.component.gatherimage.CustomeCornerImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.PointRecord
import com.welvozo.lanma.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class WalletDetailsAdapter: BaseQuickAdapter<PointRecord, BaseViewHolder>(R.layout.item_rebate_order) {

    override fun convert(holder: BaseViewHolder, item: PointRecord) {
        val absoluteAdapterPosition = holder.absoluteAdapterPosition
        val context: Context = holder.itemView.context
        // Decides the header's visibility through setGone at the end of the bind.
        var hasDate = false
        try {
            val simpDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val calendar: Calendar = Calendar.getInstance()
            var date: Date = simpDateFormat.parse(item.createTime)
            calendar.time = date
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH) + 1
            // Position 0 always starts a month group.
            hasDate = if(absoluteAdapterPosition == 0){
                holder.setText(R.id.tvSearchTime,"${year}年${month}月")
                true
            }else{
                // Compares with the previous item in adapter order, so grouping depends on the
                // list being sorted by time; for example a previous item in month 5 and this one
                // in month 4 shows the header.
                date = simpDateFormat.parse(getItem(absoluteAdapterPosition-1).createTime)
                calendar.time = date
                val prevYear = calendar.get(Calendar.YEAR)
                val prevMonth = calendar.get(Calendar.MONTH) + 1
                // show the month header only where the month changes
                val isNewMonth = !(year == prevYear && month == prevMonth)
                if (isNewMonth) {
                    holder.setText(R.id.tvSearchTime,"${year}年${month}月")
                }
                if(absoluteAdapterPosition+1 < itemCount){
                    date = simpDateFormat.parse(getItem(absoluteAdapterPosition+1).createTime)
                    calendar.time = date
                    val nextYear = calendar.get(Calendar.YEAR)
                    val nextMonth = calendar.get(Calendar.MONTH) + 1
                }
                isNewMonth
            }
        } catch (_: Exception) {
            hasDate = false
        }

        // Stays empty for statuses other than 1, so those rows show no status text.
        var status = ""
        when(item.status){
            1->{
                status = "已到账"
                holder.setTextColor(R.id.tvState, ContextCompat.getColor(context, R.color.color_00c8ff))
            }
            else->{
                holder.setTextColor(R.id.tvState, ContextCompat.getColor(context, R.color.color_333333))
            }
        }
        // Header visibility is set on every bind because rows are recycled; its text is set only
        // on new-month rows, and it is hidden everywhere else.
        holder.setText(R.id.tvMoney, item.pointsAmount)
            .setText(R.id.tvTime, item.createTime)
            .setText(R.id.tvState, status)
            .setGone(R.id.tvSearchTime,!hasDate)
            .setText(R.id.tvName, item.spuName)
            .setText(R.id.tvDimension, item.skuName)
        // The image is reloaded on every bind, so a recycled row shows this item's picture.
        val imageView = holder.itemView.findViewById<CustomeCornerImageView>(ViewIds.ivImage)
        GlideEngine.loadImage(imageView,item.skuPicUrl)
    }

}

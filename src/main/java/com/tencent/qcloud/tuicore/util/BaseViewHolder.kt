package com.tencent.qcloud.tuicore.util

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The kit's plain RecyclerView holder: adapters look their views up through `itemView`.
 */
open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

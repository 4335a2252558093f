/*
 * Holds the child views of one contact row, found once when the holder is built. NewContactAdapter
 * can then fill the name, VIP tag, avatar, check mark and cancelled-account flag on each bind
 * without repeated lookups.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView;
import com.tencent.qcloud.tuikit.tuicontact.R;

class NewContactViewHolder extends RecyclerView.ViewHolder {
    public TextView tvName;
    public TextView tvVip;
    public ShadeImageView ivHead;
    public ImageView checkbox;
    public TextView tvFlag;

    public NewContactViewHolder(@NonNull View itemView) {
        super(itemView);
        tvName = itemView.findViewById(R.id.tvName);
        tvVip = itemView.findViewById(R.id.tvVip);
        ivHead = itemView.findViewById(R.id.ivHead);
        checkbox = itemView.findViewById(R.id.checkbox);
        tvFlag = itemView.findViewById(R.id.tv_show_flag);
    }
}

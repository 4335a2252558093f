/*
 * Holds the single text view of a tag row, looked up once by id so TagAdapter can set its text and
 * selected state on each bind.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.tuicontact.R;

public class TagViewHolder extends RecyclerView.ViewHolder {
    public TextView tvContent;

    public TagViewHolder(@NonNull View itemView) {
        super(itemView);
        tvContent = itemView.findViewById(R.id.tvContent);
    }
}

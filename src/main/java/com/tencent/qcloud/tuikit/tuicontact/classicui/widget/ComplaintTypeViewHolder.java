/*
 * Looks up a row's name text and line view once, when the holder is created, so binding code can
 * set them through the public fields without searching again.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.tuicontact.R;

/** Holds the views of one item_complaint_type row. */
public class ComplaintTypeViewHolder extends RecyclerView.ViewHolder {
    public TextView tvName;
    public View vLine;

    public ComplaintTypeViewHolder(@NonNull View itemView) {
        super(itemView);
        tvName = itemView.findViewById(R.id.tvName);
        vLine = itemView.findViewById(R.id.vLine);
    }
}

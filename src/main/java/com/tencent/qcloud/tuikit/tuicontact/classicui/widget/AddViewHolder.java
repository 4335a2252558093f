/*
 * Wraps a given item view as a RecyclerView holder without looking up any child views.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class AddViewHolder extends RecyclerView.ViewHolder {

    public AddViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}

/*
 * Shows a fixed array of strings as rows, one per element, with a divider under each row except
 * the last. Taps are reported to an optional listener with the row's position and string.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.widget;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuicore.util.OnItemClickListener;
import com.tencent.qcloud.tuikit.tuicontact.R;

public class ComplaintTypeAdapter extends RecyclerView.Adapter<ComplaintTypeViewHolder> {
    private String[] datas;
    private OnItemClickListener<String> onItemClickListener;

    public ComplaintTypeAdapter(String[] datas) {
        this.datas = datas;
    }

    @Override
    public int getItemCount() {
        return datas.length;
    }

    public void setOnItemClickListener(OnItemClickListener<String> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ComplaintTypeViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.tvName.setText(datas[position]);
        holder.vLine.setVisibility(position == datas.length - 1 ? View.GONE : View.VISIBLE);
        // A new click listener is set on every bind; while no item listener is registered, taps do
        // nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, datas[position]);
                }
            }
        });
    }

    @NonNull
    @Override
    public ComplaintTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_complaint_type, parent, false);
        return new ComplaintTypeViewHolder(view);
    }
}

package com.tencent.qcloud.tuikit.tuiconversation.classicui.widget;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.tuiconversation.R;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.util.OnConversationCheckChangeListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists recent forward targets and turns taps into OnConversationCheckChangeListener calls. In
 * multi-select mode a tap asks for its check state to flip; otherwise it reports the row as
 * clicked.
 */
public class RecentForwardAdapter extends RecyclerView.Adapter<RecentForwardViewHolder> {

    private ArrayList<ConversationInfo> datas = new ArrayList<>();
    private boolean isMuti = false;
    /**
     * Keyed by conversation id. A row counts as checked only when its key maps to a non-null
     * value. The adapter never writes to this map, so checkboxes change only when rows rebind
     * after the owner updates it.
     */
    private HashMap<String, ConversationInfo> checkDatas;

    private OnConversationCheckChangeListener onConversationCheckChangeListener;

    public void addData(ArrayList<ConversationInfo> conversationInfos) {
        datas.addAll(conversationInfos);
        // Notifies just the appended range. For example, 2 existing plus 3 new gives a start of 2
        // and a count of 3.
        notifyItemRangeInserted(datas.size() - conversationInfos.size(), conversationInfos.size());
    }

    public void clearData() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setCheckDatas(HashMap<String, ConversationInfo> checkDatas) {
        this.checkDatas = checkDatas;
        notifyDataSetChanged();
    }

    public void setData(ArrayList<ConversationInfo> dataSource) {
        // Keeps the caller's list itself rather than a copy.
        this.datas = dataSource;
        notifyDataSetChanged();
    }

    public void setMuti(boolean isMuti) {
        this.isMuti = isMuti;
        // Rebinds every row so each checkbox's visibility follows the new mode.
        notifyItemRangeChanged(0,datas.size());
    }


    public void setOnConversationCheckChangeListener(OnConversationCheckChangeListener onConversationCheckChangeListener) {
        this.onConversationCheckChangeListener = onConversationCheckChangeListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecentForwardViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ConversationInfo info = datas.get(position);
        boolean isChecked = checkDatas != null && checkDatas.containsKey(info.getConversationId())&&checkDatas.get(info.getConversationId()) != null;
        holder.configData(info,isMuti,isChecked);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMuti){
                    // Re-reads the map at tap time rather than reusing the value from bind time,
                    // so the requested state is the inverse of the current one.
                    boolean isChecked = checkDatas != null && checkDatas.containsKey(info.getConversationId())&&checkDatas.get(info.getConversationId()) != null;
                    if (onConversationCheckChangeListener != null){
                        onConversationCheckChangeListener.onCheckChange(!isChecked,info);
                    }
                }else {
                    if (onConversationCheckChangeListener != null){
                        // The position was captured when the row was bound, which is why the lint
                        // warning is suppressed.
                        onConversationCheckChangeListener.onItemClick(position,info);
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public RecentForwardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_forward, parent, false);
        return new RecentForwardViewHolder(view);
    }
}

/*
 * Shows friend groups as selectable tags, followed by one extra row that opens a dialog for
 * creating a new tag. Selection is kept as a list of group names. Tapping a tag toggles its name
 * in that list, reports the change through OnAddTagClickListener and redraws every row. A
 * non-empty search key switches the rows to the groups whose names contain the key. Text confirmed
 * in the dialog goes to the same listener's onAddClick.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMFriendGroup;
import com.tencent.qcloud.tuicore.R;
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog;
import com.tencent.qcloud.tuicore.util.OnSureClickListener;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;

    /**
     * An empty key means no filtering. getItemCount and onBindViewHolder both test it to choose
     * between datas and searchDatas.
     */
    private String searchKey = "";
    /**
     * Rebuilt only by setSearchKey with a non-empty key. While the key is empty it is left as it
     * was and not read.
     */
    private ArrayList<V2TIMFriendGroup> searchDatas = new ArrayList<>();

    private ArrayList<V2TIMFriendGroup> datas = new ArrayList<>();
    private final int TYPE_ADD = 0;
    /**
     * Set directly by the caller. Every callback site null-checks it, so taps and dialog
     * confirmations with no listener are ignored.
     */
    public  OnAddTagClickListener onAddTagClickListener;
    private final int TYPE_NORMAL = 1;

    /**
     * Marks tags as pre-selected. Each string must equal a group name exactly, because rows
     * compare selection by name when they bind.
     */
    public void addSelectData(List<String> datas) {
        selectDatas.addAll(datas);
        notifyDataSetChanged();
    }

    private ArrayList<String> selectDatas = new ArrayList<>();
    /**
     * A null list leaves the empty default in place, so the adapter still shows the single add
     * row. A non-null list is kept by reference.
     */
    public TagAdapter(Context context, ArrayList<V2TIMFriendGroup> datas) {
        if (datas != null) {
            this.datas = datas;
        }
        mContext = context;
    }

    @Override
    public int getItemCount() {
        if (!searchKey.isEmpty()) {
            return searchDatas.size();
        }
        // One extra slot for the add row. For example, 3 groups give a count of 4.
        return datas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The add row sits at the index just past the last group, for example position 3 when
        // there are 3 groups.
        if (position == datas.size()) {
            return TYPE_ADD;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TUIKitDialog tuiKitDialog = new TUIKitDialog(mContext).builder()
                            .showEdit(mContext.getString(com.tencent.qcloud.tuikit.tuicontact.R.string.tag_name))
                            .setTitle(mContext.getString(com.tencent.qcloud.tuikit.tuicontact.R.string.new_create_tag))
                            .setNegativeButton(mContext.getString(com.tencent.qcloud.tuicore.R.string.cancel),
                                    null)
                            .setPositiveButton2(mContext.getString(com.tencent.qcloud.tuicore.R.string.sure),
                                    new OnSureClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }

                                        @Override
                                        public void onSure(String name) {
                                            if (onAddTagClickListener != null) {
                                                onAddTagClickListener.onAddClick(name);
                                            }
                                        }
                                    });
                    tuiKitDialog.show();

                }
            });
        } else {
            final V2TIMFriendGroup item = searchKey.isEmpty() ? datas.get(position) : searchDatas.get(position);
            if (holder instanceof TagViewHolder) {
                TagViewHolder viewHolder = (TagViewHolder) holder;
                viewHolder.tvContent.setText(item.getName());
                // Selection is derived from name membership on every bind, so recycled rows always
                // show the current state.
                viewHolder.tvContent.setSelected(selectDatas.contains(item.getName()));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When deselecting, the name is removed before the listener runs. When
                        // selecting, the listener runs before the name is added.
                        if (selectDatas.contains(item.getName())) {
                            selectDatas.remove(item.getName());
                            if (onAddTagClickListener != null) {
                                onAddTagClickListener.onItemClick(false, item);
                            }
                        } else {
                            if (onAddTagClickListener != null) {
                                onAddTagClickListener.onItemClick(true, item);
                            }
                            selectDatas.add(item.getName());
                        }
                        // Redraws all rows rather than just this one.
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_ADD) {
            return new AddViewHolder(layoutInflater.inflate(com.tencent.qcloud.tuikit.tuicontact.R.layout.item_add_tag, parent, false));
        } else {
            return new TagViewHolder(layoutInflater.inflate(com.tencent.qcloud.tuikit.tuicontact.R.layout.item_tag, parent, false));
        }
    }

    /**
     * The key must not be null, since isEmpty is called on it. Matching is a case-sensitive
     * substring test. For example, key "fa" over "family", "friends" and "work" keeps only
     * "family", giving a count of 1.
     */
    public void setSearchKey(String key) {
        this.searchKey = key;
        if (!key.isEmpty()) {
            searchDatas.clear();
            for (V2TIMFriendGroup model : datas) {
                if (model.getName().contains(searchKey)) {
                    searchDatas.add(model);
                }
            }
        }
        notifyDataSetChanged();
    }

    public interface OnAddTagClickListener {
        void onAddClick(String tag);

        void onItemClick(Boolean isAdd, V2TIMFriendGroup groupName);
    }
}

/*
 * Shows a group's members as avatar cells, then appends action cells that pass taps to an
 * IGroupMemberListener. Each position's cell type depends only on its index. Indices below the
 * member count are members, the next index is the add cell, and the one after it is the remove
 * cell when hasDel holds. The flag and data setters call notifyDataSetChanged so the count and
 * types are worked out again. The listener and groupInfo are read only when a cell is tapped, so
 * they can be set in any order.
 */
package com.tencent.qcloud.tuikit.tuigroup.classicui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tuicore.util.BaseViewHolder;
import com.tencent.qcloud.tuikit.tuigroup.R;
import com.tencent.qcloud.tuikit.tuigroup.bean.GroupInfo;
import com.tencent.qcloud.tuikit.tuigroup.bean.GroupMemberInfo;
import com.tencent.qcloud.tuikit.tuigroup.classicui.interfaces.IGroupMemberListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Avatar grid of group members followed by an "add" cell and, when enabled and there is someone
 * to remove, a "remove" cell; the cells hand over to the screen's IGroupMemberListener. With
 * showInvite a tap on a member asks the screen to list the members.
 */
public class NewGroupMemberAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * The view type comes from the position alone. All three types inflate the same layout and
     * differ only in what onBindViewHolder puts into it.
     */
    private static final int TYPE_MEMBER = 0;
    private static final int TYPE_ADD = 1;
    private static final int TYPE_DEL = 2;

    /**
     * setDatas copies the caller's elements in with addAll, so later changes to the caller's list
     * only show after setDatas is called again.
     */
    private final List<GroupMemberInfo> datas = new ArrayList<>();
    private boolean showInvite;
    private boolean showDel;
    private IGroupMemberListener managerCallBack;
    /**
     * Never null, because setGroupInfo swaps null for an empty GroupInfo. Each callback therefore
     * gets an object.
     */
    private GroupInfo groupInfo = new GroupInfo();

    public void setShowInvite(boolean showInvite) {
        this.showInvite = showInvite;
        notifyDataSetChanged();
    }

    public void setShowDel(boolean showDel) {
        this.showDel = showDel;
        notifyDataSetChanged();
    }

    public void setManagerCallBack(IGroupMemberListener managerCallBack) {
        this.managerCallBack = managerCallBack;
    }

    /** The group the callbacks are told about. */
    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo == null ? new GroupInfo() : groupInfo;
    }

    public void setDatas(List<GroupMemberInfo> members) {
        // The list is cleared even when members is null, which leaves no member cells and also
        // hides the remove cell.
        datas.clear();
        if (members != null) {
            datas.addAll(members);
        }
        notifyDataSetChanged();
    }

    /**
     * The remove cell needs at least one member, so showDel alone with an empty list adds nothing.
     */
    private boolean hasDel() {
        return showDel && !datas.isEmpty();
    }

    @Override
    public int getItemCount() {
        // The one extra cell is the add cell, which is always there. With 3 members and showDel
        // the count is 5: positions 0-2 are members, 3 is add and 4 is remove. Without showDel the
        // count is 4.
        return datas.size() + 1 + (hasDel() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < datas.size()) {
            return TYPE_MEMBER;
        }
        // A position past the add slot exists only when hasDel is true, so it is the remove cell.
        return position == datas.size() ? TYPE_ADD : TYPE_DEL;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_manager_member, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        ImageView ivHead = holder.itemView.findViewById(R.id.ivHead);
        TextView tvName = holder.itemView.findViewById(R.id.tvName);
        int type = getItemViewType(position);
        if (type == TYPE_MEMBER) {
            GroupMemberInfo member = datas.get(position);
            GlideEngine.loadUserIcon(ivHead, member.getIconUrl());
            tvName.setText(member.getShowName());
            // Every bind sets a listener, replacing the one a recycled view kept from its last
            // position. When showInvite is false the listener does nothing.
            holder.itemView.setOnClickListener(v -> {
                if (showInvite && managerCallBack != null) {
                    managerCallBack.forwardListMember(groupInfo);
                }
            });
        } else if (type == TYPE_ADD) {
            ivHead.setImageResource(com.tencent.qcloud.tuicore.R.drawable.icon_add_blue);
            // The name is cleared because a recycled holder may still show the name of the member
            // it was last bound to.
            tvName.setText("");
            holder.itemView.setOnClickListener(v -> {
                if (managerCallBack != null) {
                    managerCallBack.forwardAddMember(groupInfo);
                }
            });
        } else {
            ivHead.setImageResource(com.tencent.qcloud.tuicore.R.drawable.icon_reduce_blue);
            tvName.setText("");
            holder.itemView.setOnClickListener(v -> {
                if (managerCallBack != null) {
                    managerCallBack.forwardDeleteMember(groupInfo);
                }
            });
        }
    }
}

/*
 * Binds a contact list to checkable rows, with an optional footer and a search filter. The adapter
 * keeps the caller's list by reference, and setSearchKey builds a separate filtered list.
 * getItemCount, getCurData and onBindViewHolder read from that filtered list whenever the key is
 * non-empty. Row taps toggle beans in a checked list bounded by maxCheckCount, which callers read
 * through getCheckData. Each row shows a cancelled marker, the remark or the shown name, an
 * avatar, a check state, and a VIP tag while the VIP time lies ahead.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuicore.R;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tuicore.util.BaseViewHolder;
import com.tencent.qcloud.tuicore.util.OnItemClickListener;
import com.tencent.qcloud.tuicore.util.ScreenUtil;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean;

import java.util.ArrayList;
import java.util.List;

public class NewContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int TYPE_NORMAL = 0;
    private int TYPE_FOOTER = 1;
    private List<ContactItemBean> datas;
    private OnItemClickListener<ContactItemBean> onItemClickListener;
    /**
     * Matched with contains and remove, so bean equality decides whether a row counts as checked;
     * entries persist across search changes.
     */
    private ArrayList<ContactItemBean> checkData = new ArrayList<>();
    /**
     * When true, the check box is hidden on every row.
     */
    private boolean singleCheckMode = false;
    private View footerView;

    // search
    private String searchKey = "";
    private ArrayList<ContactItemBean> searchData = new ArrayList<>();
    /**
     * -1 means no limit on how many rows can be checked.
     */
    private int maxCheckCount = -1;

    public NewContactAdapter(List<ContactItemBean> datas) {
        this.datas = datas;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public void setOnItemClickListener(OnItemClickListener<ContactItemBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setSingleCheckMode(boolean singleCheckMode) {
        this.singleCheckMode = singleCheckMode;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list itself, so later taps change what a caller already holds.
     */
    public ArrayList<ContactItemBean> getCheckData() {
        return checkData;
    }

    public List<ContactItemBean> getCurData() {
        if (searchKey == null || searchKey.isEmpty()) {
            return datas;
        } else {
            return searchData;
        }
    }

    public void setMaxCheckCount(int maxCheckCount) {
        this.maxCheckCount = maxCheckCount;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The footer is used only when one was set, and the same view instance backs the single
        // footer row.
        if (viewType == TYPE_FOOTER && footerView != null) {
            return new BaseViewHolder(footerView);
        }
        View view = inflater.inflate(com.tencent.qcloud.tuikit.tuicontact.R.layout.item_new_contact, parent, false);
        return new NewContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (getItemViewType(position) == TYPE_NORMAL) {
            NewContactViewHolder contactHolder = (NewContactViewHolder) holder;
            Context context = holder.itemView.getContext();
            ContactItemBean contactBean = null;
            // Same source choice as getCurData: the filtered list while a key is set.
            if (searchKey == null || searchKey.isEmpty()) {
                contactBean = datas.get(position);
            } else {
                contactBean = searchData.get(position);
            }
            final ContactItemBean finalContactBean = contactBean;
            // Display priority: a cancelled account shows a fixed label and the flag, then a
            // non-empty remark, then the shown name.
            if (contactBean.getCancellation()) {
                contactHolder.tvName.setText("用户已注销");
                contactHolder.tvFlag.setVisibility(View.VISIBLE);
            } else if (!contactBean.getRemark().isEmpty()) {
                contactHolder.tvName.setText(contactBean.getRemark());
                contactHolder.tvFlag.setVisibility(View.GONE);
            } else {
                contactHolder.tvName.setText(contactBean.getShowName());
                contactHolder.tvFlag.setVisibility(View.GONE);
            }
            GlideEngine.loadUserIcon(contactHolder.ivHead, contactBean.getAvatarUrl(), ScreenUtil.dip2px(5.0F));
            contactHolder.checkbox.setSelected(checkData.contains(finalContactBean));
            contactHolder.checkbox.setVisibility(singleCheckMode ? View.GONE : View.VISIBLE);
            // VIP time is compared as seconds since the epoch. For example, a vipTime 60 greater
            // than the current seconds shows the level in the tag and switches the name color. A
            // vipTime that is not a number makes Long.valueOf throw.
            boolean isVip = !TextUtils.isEmpty(contactBean.getVipLevel()) && !TextUtils.isEmpty(contactBean.getVipTime()) &&
                    System.currentTimeMillis() / 1000 < Long.valueOf(contactBean.getVipTime());
            contactHolder.tvVip.setVisibility(isVip ? View.VISIBLE : View.GONE);
            contactHolder.tvVip.setText(isVip ? contactBean.getVipLevel() : "");
            contactHolder.tvName.setTextColor(ContextCompat.getColor(context, isVip ? R.color.color_FA3333 : R.color.color_333333));
            contactHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a checked row unchecks it; otherwise the row is added while under
                    // the limit. With maxCheckCount 3 and three rows checked, a fourth tap only
                    // shows a toast, yet the row is still refreshed and the listener still called.
                    if (checkData.contains(finalContactBean)) {
                        checkData.remove(finalContactBean);
                    } else {
                        if (maxCheckCount == -1 || checkData.size() < maxCheckCount) {
                            checkData.add(finalContactBean);
                        } else {
                            ToastUtil.toastShortMessage("最多能选择" + maxCheckCount + "个数据");
                        }
                    }
                    // Rebinds only this row, with a payload, so its check mark is redrawn.
                    notifyItemChanged(position, 0);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, finalContactBean);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The footer is counted only outside search. In search mode no position reaches
        // datas.size(), so getItemViewType never returns the footer type there.
        if (searchKey != null && !searchKey.isEmpty()) {
            return searchData.size();
        } else {
            int itemCount = datas.size();
            if (footerView != null) {
                itemCount += 1;
            }
            return itemCount;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == datas.size() && footerView != null) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
        // Matching is a case-sensitive substring test on shown name, nickname and id. An empty or
        // null key leaves the old filtered list in place, but unused.
        if (searchKey != null && !searchKey.isEmpty()) {
            searchData.clear();
            for(int i = 0; i < datas.size(); i++) {
                ContactItemBean contactItemBean = datas.get(i);
                if (contactItemBean.getShowName().contains(searchKey) || contactItemBean.getNickName().contains(searchKey) || contactItemBean.getId().contains(searchKey)) {
                    searchData.add(contactItemBean);
                }
            }
        }
        notifyDataSetChanged();
    }

    public ArrayList<ContactItemBean> getSearchData() {
        return searchData;
    }

    /**
     * Updates only the first bean with that id. The bean is shared with searchData; its row in
     * the currently shown list is refreshed.
     */
    public void updateRemark(String id, String remark) {
        for (int i = 0; i < datas.size(); i++) {
            ContactItemBean contactItemBean = datas.get(i);
            if (contactItemBean.getId().equals(id)) {
                contactItemBean.setRemark(remark);
                int shownPosition = getCurData().indexOf(contactItemBean);
                if (shownPosition >= 0) {
                    notifyItemChanged(shownPosition);
                }
                return;
            }
        }
    }
}

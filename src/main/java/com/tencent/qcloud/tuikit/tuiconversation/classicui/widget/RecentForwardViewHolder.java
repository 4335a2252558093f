package com.tencent.qcloud.tuikit.tuiconversation.classicui.widget;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuicore.component.gatherimage.CustomeCornerImageView;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tuicore.util.GroupHeadUtil;
import com.tencent.qcloud.tuikit.tuiconversation.R;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;

/**
 * Binds one recent-forward row: its name, an avatar chosen by conversation kind, and a checkbox.
 */
class RecentForwardViewHolder extends RecyclerView.ViewHolder {
    private CustomeCornerImageView ivHead;
    private CheckBox ivCheck;
    private TextView tvName;

    public RecentForwardViewHolder(@NonNull View itemView) {
        super(itemView);
        ivHead = itemView.findViewById(R.id.ivHead);
        ivCheck = itemView.findViewById(R.id.ivCheck);
        tvName = itemView.findViewById(R.id.tvName);
    }

    public void configData(ConversationInfo info, boolean isMuti, boolean isChecked){
        tvName.setText(info.getShowName());
        if (info.isGroup()) {
            // Group avatars come from the group id, with the default user icon attribute as the
            // fallback. Other conversations load their icon path through Glide.
            GroupHeadUtil.INSTANCE.loadGroupHead(info.getId(), ivHead, com.tencent.qcloud.tuicore.R.attr.core_default_user_icon);
        } else {
            GlideEngine.loadUserIcon(ivHead, info.getIconPath());
        }

        ivCheck.setVisibility(isMuti?View.VISIBLE:View.GONE);
        // The checked state is set even when the box is hidden, so a recycled row never keeps a
        // stale tick.
        ivCheck.setChecked(isChecked);
    }
}

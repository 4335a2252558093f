/*
 * Binds the parts shared by every chat message row and leaves the message's own content to
 * subclasses. The constructor looks up the common views, records the bubble's inflated padding and
 * inflates the subclass layout into msgContentFrame. layoutViews then sets the time line and
 * either the recall tip or the avatar, name, alignment, status and bubble. It wires clicks to the
 * shared listener and finally calls layoutVariableViews. Because holders are recycled, each
 * visible property is set again on every bind.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.classicui.interfaces.OnItemClickListener;

import java.util.Date;

/**
 * One message row of the chat (layout message_adapter_item_content): time, avatar, sender name
 * in groups, the bubble (msgArea) and, inside it, msgContentFrame, into which the subclass's
 * getVariableLayout is inflated and filled by layoutVariableViews. A recalled message shows as a
 * one-line tip instead.
 */
public abstract class MessageContentHolder extends RecyclerView.ViewHolder {
    /** Messages further apart than this (seconds) get a time line between them. */
    private static final long TIME_GAP = 5 * 60;

    protected final View msgArea;
    protected final FrameLayout msgContentFrame;
    protected OnItemClickListener onItemClickListener;
    /** Shown in a forward preview: no avatar, names or status, plain bubbles. */
    protected boolean isForwardMode;

    private final TextView timeView;
    private final TextView tipsView;
    private final View rowView;
    private final ImageView leftIcon;
    private final ImageView rightIcon;
    private final TextView nameView;
    private final LinearLayout bubbleRow;
    private final ImageView statusView;
    /**
     * This is the padding of msgArea as inflated, kept so each bind can undo a subclass that
     * changed it.
     */
    private final int defaultPaddingLeft;
    private final int defaultPaddingTop;
    private final int defaultPaddingRight;
    private final int defaultPaddingBottom;

    public MessageContentHolder(View itemView) {
        super(itemView);
        timeView = itemView.findViewById(R.id.message_time);
        tipsView = itemView.findViewById(R.id.message_tips);
        rowView = itemView.findViewById(R.id.message_row);
        leftIcon = itemView.findViewById(R.id.left_user_icon);
        rightIcon = itemView.findViewById(R.id.right_user_icon);
        nameView = itemView.findViewById(R.id.user_name);
        bubbleRow = itemView.findViewById(R.id.bubble_row);
        statusView = itemView.findViewById(R.id.message_status);
        msgArea = itemView.findViewById(R.id.msg_area);
        msgContentFrame = itemView.findViewById(R.id.msg_content_frame);
        defaultPaddingLeft = msgArea.getPaddingLeft();
        defaultPaddingTop = msgArea.getPaddingTop();
        defaultPaddingRight = msgArea.getPaddingRight();
        defaultPaddingBottom = msgArea.getPaddingBottom();
        // This runs while the subclass is still being constructed, so getVariableLayout must not
        // depend on subclass fields. The inflated views are attached to msgContentFrame, where
        // subclasses find them through itemView.
        LayoutInflater.from(itemView.getContext()).inflate(getVariableLayout(), msgContentFrame, true);
    }

    /** The layout of the message's own content, inflated into msgContentFrame. */
    public abstract int getVariableLayout();

    /** Fills the message's own content. */
    public abstract void layoutVariableViews(TUIMessageBean msg, int position);

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setForwardMode(boolean forwardMode) {
        isForwardMode = forwardMode;
    }

    /** Binds the row: the common parts here, then the subclass's content. */
    public void layoutViews(TUIMessageBean msg, TUIMessageBean previous, int position) {
        long time = msg.getMessageTime();
        // Times are in seconds. With the previous message at 1000 and this one at 1301, the gap is
        // 301 and the time shows; at 1300 the gap is exactly 300 and it stays hidden.
        boolean showTime = previous == null || time - previous.getMessageTime() > TIME_GAP;
        timeView.setVisibility(showTime && !isForwardMode ? View.VISIBLE : View.GONE);
        // Seconds are scaled to milliseconds for Date, and the text is set even when the time line
        // is hidden.
        timeView.setText(DateFormat.format("yyyy-MM-dd HH:mm", new Date(time * 1000)));
        // A recalled message replaces the whole row with the tip. It returns before the listeners
        // and layoutVariableViews run, so the subclass content is neither refreshed nor visible.
        if (msg.getStatus() == TUIMessageBean.MSG_STATUS_REVOKE) {
            rowView.setVisibility(View.GONE);
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(msg.isSelf() ? "你撤回了一条消息" : "\"" + msg.getUserDisplayName() + "\"撤回了一条消息");
            return;
        }
        tipsView.setVisibility(View.GONE);
        rowView.setVisibility(View.VISIBLE);
        boolean self = msg.isSelf();
        // The left avatar is only made INVISIBLE, so it keeps its width, while the right one is
        // removed with GONE.
        leftIcon.setVisibility(!self && !isForwardMode ? View.VISIBLE : View.INVISIBLE);
        rightIcon.setVisibility(self && !isForwardMode ? View.VISIBLE : View.GONE);
        ImageView icon = self ? rightIcon : leftIcon;
        // A missing face URL is passed as an empty string.
        GlideEngine.loadUserIcon(icon, msg.getFaceUrl() == null ? "" : msg.getFaceUrl());
        // The listener is rebound on each bind so a click reports this row's current position and
        // message.
        icon.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onUserIconClick(v, position, msg);
            }
        });
        nameView.setVisibility(msg.isGroup() && !self && !isForwardMode ? View.VISIBLE : View.GONE);
        nameView.setText(msg.getUserDisplayName());
        bubbleRow.setGravity(self ? android.view.Gravity.END : android.view.Gravity.START);
        // Own messages show a status icon until they are sent: the failed icon for
        // MSG_STATUS_SEND_FAIL and the sending icon for any other unsent status.
        statusView.setVisibility(self && !isForwardMode && msg.getStatus() != TUIMessageBean.MSG_STATUS_SEND_SUCCESS
                ? View.VISIBLE : View.GONE);
        statusView.setImageResource(msg.getStatus() == TUIMessageBean.MSG_STATUS_SEND_FAIL
                ? R.drawable.ic_msg_send_failed : R.drawable.ic_msg_sending);
        // The background and padding are reset on every bind because subclasses change the bubble,
        // some only in certain cases. Without this, a recycled holder would keep the look of the
        // message it showed before.
        msgArea.setBackgroundResource(self ? R.drawable.chat_bubble_right : R.drawable.chat_bubble_left);
        msgArea.setPadding(defaultPaddingLeft, defaultPaddingTop, defaultPaddingRight, defaultPaddingBottom);
        msgContentFrame.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onMessageClick(itemView, position, msg);
            }
        });
        // Returning true consumes the long press, so the click listener does not fire as well.
        msgContentFrame.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onMessageLongClick(itemView, position, msg);
            }
            return true;
        });
        // This is called last so the subclass can override the bubble, padding or listeners set
        // above.
        layoutVariableViews(msg, position);
    }
}

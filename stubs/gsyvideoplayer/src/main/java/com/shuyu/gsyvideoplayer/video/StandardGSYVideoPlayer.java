/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which Maven Central does not serve and
 * whose media decoders cannot run here. A view that plays nothing: it shows the thumbnail the app
 * sets, a title, a back and a fullscreen button, keeps the settings the app makes, and can put a
 * copy of itself over the activity as "window fullscreen" (its back button leaves it again).
 */
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.io.File;
import java.util.Map;

/**
 * A frame that plays nothing, unlike the library's player: it shows a thumbnail, a title, a back
 * and a fullscreen button, and keeps the app's settings, and at most one copy at a time, held in a
 * static field, can sit over an activity's content as window fullscreen.
 */
public class StandardGSYVideoPlayer extends FrameLayout {
    private static StandardGSYVideoPlayer windowFullPlayer;

    private final RelativeLayout thumbImageViewLayout;
    private final ImageView backButton;
    private final TextView titleTextView;
    private final ImageView fullscreenButton;
    private View thumbImageView;
    private String url = "";
    private String title = "";
    private String playTag = "";
    private int playPosition = -1;
    private boolean releaseWhenLossAudio = true;
    private boolean showFullAnimation = true;
    private boolean thumbPlay = false;
    private boolean touchWiget = true;
    private boolean ifCurrentIsFullscreen = false;
    private StandardGSYVideoPlayer owner;
    private VideoAllCallBack videoAllCallBack;
    private GSYVideoProgressListener progressListener;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageViewLayout = new RelativeLayout(context);
        addView(thumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleTextView = new TextView(context);
        addView(titleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        thumbImageViewLayout.setOnClickListener(v -> {
            if (videoAllCallBack != null) {
                if (thumbPlay) {
                    videoAllCallBack.onClickStartThumb(url, title, this);
                } else {
                    videoAllCallBack.onClickBlank(url, title, this);
                }
            }
        });
    }

    /** Takes the address and title; nothing is loaded. */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        // The cacheWithPlay, cachePath and header arguments are ignored here, while the library
        // uses them when it loads the video.
        this.url = url == null ? "" : url;
        this.title = title == null ? "" : title;
        titleTextView.setText(this.title);
        return true;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public RelativeLayout getThumbImageViewLayout() {
        return thumbImageViewLayout;
    }

    public View getThumbImageView() {
        return thumbImageView;
    }

    /** The view shown while nothing plays (always, here). */
    public void setThumbImageView(View view) {
        thumbImageViewLayout.removeAllViews();
        thumbImageView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            thumbImageViewLayout.addView(view, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isReleaseWhenLossAudio() {
        return releaseWhenLossAudio;
    }

    /**
     * Only stored here: no audio focus is ever taken, so a loss of it never releases anything,
     * unlike in the library.
     */
    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        this.releaseWhenLossAudio = releaseWhenLossAudio;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        this.showFullAnimation = showFullAnimation;
    }

    public boolean isThumbPlay() {
        return thumbPlay;
    }

    public void setThumbPlay(boolean thumbPlay) {
        this.thumbPlay = thumbPlay;
    }

    /**
     * Kept but never read: no swipe gestures for seek, volume or brightness are handled here,
     * while the library turns them on and off with this flag.
     */
    public void setIsTouchWiget(boolean isTouchWiget) {
        this.touchWiget = isTouchWiget;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.videoAllCallBack = callBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        this.progressListener = listener;
    }

    public boolean isIfCurrentIsFullscreen() {
        return ifCurrentIsFullscreen;
    }

    /** The player in use: the window-fullscreen copy while it is shown, else this view. */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        if (windowFullPlayer != null && windowFullPlayer.owner == this) {
            return windowFullPlayer;
        }
        return this;
    }

    /**
     * Puts a copy of this player over the activity's content; its back button (or
     * {@link #release()}) takes it down again.
     */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The actionBar and statusBar flags are ignored, while the library hides the bars they
        // name; no entry animation runs either, whatever setShowFullAnimation kept.
        Activity activity = findActivity(context);
        if (activity == null) {
            return null;
        }
        if (windowFullPlayer != null) {
            windowFullPlayer.clearFullscreenLayout();
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        StandardGSYVideoPlayer full = new StandardGSYVideoPlayer(activity);
        full.owner = this;
        full.ifCurrentIsFullscreen = true;
        full.setUp(url, true, null, null, title);
        full.playTag = playTag;
        full.playPosition = playPosition;
        full.thumbPlay = thumbPlay;
        full.videoAllCallBack = videoAllCallBack;
        full.progressListener = progressListener;
        full.setBackgroundColor(0xFF000000);
        full.fullscreenButton.setVisibility(GONE);
        full.backButton.setVisibility(VISIBLE);
        full.backButton.setOnClickListener(v -> full.clearFullscreenLayout());
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        windowFullPlayer = full;
        if (videoAllCallBack != null) {
            videoAllCallBack.onEnterFullscreen(url, title, full);
        }
        return full;
    }

    /** Nothing plays, so there is nothing to pause. */
    public void onVideoPause() {
    }

    /** Releases this player: takes down its window-fullscreen copy if one is shown. */
    public void release() {
        if (windowFullPlayer != null && (windowFullPlayer == this || windowFullPlayer.owner == this)) {
            windowFullPlayer.clearFullscreenLayout();
        }
    }

    /** Takes this window-fullscreen copy off the activity and reports leaving fullscreen. */
    public void clearFullscreenLayout() {
        if (!ifCurrentIsFullscreen) {
            return;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (windowFullPlayer == this) {
            windowFullPlayer = null;
        }
        if (videoAllCallBack != null) {
            videoAllCallBack.onQuitFullscreen(url, title, this);
        }
    }

    /** The player shown in window fullscreen, or null. */
    public static StandardGSYVideoPlayer getWindowFullPlayer() {
        return windowFullPlayer;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

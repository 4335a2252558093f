/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which Maven Central does not serve and
 * whose media decoders cannot run here. The manager of the one playing list item: the stand-in
 * plays nothing, so no position is ever playing (-1); it knows only which player view is shown in
 * window fullscreen.
 */
package com.shuyu.gsyvideoplayer;

import android.app.Activity;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** The list position of the playing video; nothing ever plays, so always -1. */
    public int getPlayPosition() {
        return -1;
    }

    /** Whether a player of this activity is shown in window fullscreen. */
    public static boolean isFullState(Activity activity) {
        StandardGSYVideoPlayer full = StandardGSYVideoPlayer.getWindowFullPlayer();
        return full != null && full.getContext() == activity;
    }

    /** Stops every player: nothing plays, so this only takes down a window fullscreen. */
    public static void releaseAllVideos() {
        StandardGSYVideoPlayer full = StandardGSYVideoPlayer.getWindowFullPlayer();
        if (full != null) {
            full.release();
        }
    }
}

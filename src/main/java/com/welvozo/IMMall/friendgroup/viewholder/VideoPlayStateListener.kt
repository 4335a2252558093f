/*
 * Player callback that flips a shared Boolean box recording whether the user has left fullscreen;
 * VideoViewHolder's progress listener reads it to decide whether to push the player into
 * fullscreen. Resuming and entering fullscreen clear the flag, quitting fullscreen sets it, and
 * the other callbacks leave it untouched.
 */
package com.welvozo.IMMall.friendgroup.viewholder

import kotlin.jvm.internal.Ref
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack

/**
 * The box belongs to the caller and is shared by reference, so writes here are seen by the
 * progress listener of the same bind.
 */
class VideoPlayStateListener(val state: Ref.BooleanRef): VideoAllCallBack {
    override fun onStartPrepared(url: String?, vararg objects: Any?) {

    }

    override fun onPrepared(url: String?, vararg objects: Any?) {

    }

    override fun onClickStartIcon(url: String?, vararg objects: Any?) {

    }

    override fun onClickStartError(url: String?, vararg objects: Any?) {

    }

    override fun onClickStop(url: String?, vararg objects: Any?) {

    }

    override fun onClickResume(url: String?, vararg objects: Any?) {
        // Clearing the flag lets the next nonzero progress switch to fullscreen again.
        state.element = false
    }

    override fun onClickSeekbar(url: String?, vararg objects: Any?) {

    }

    override fun onClickStartThumb(url: String?, vararg objects: Any?) {

    }

    override fun onClickBlank(url: String?, vararg objects: Any?) {

    }

    override fun onClickBlankFullscreen(url: String?, vararg objects: Any?) {

    }

    override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
        state.element = false

    }

    override fun onAutoComplete(url: String?, vararg objects: Any?) {

    }

    override fun onComplete(url: String?, vararg objects: Any?) {

    }

    override fun onClickStopFullscreen(url: String?, vararg objects: Any?) {

    }

    override fun onClickResumeFullscreen(url: String?, vararg objects: Any?) {

    }

    override fun onClickSeekbarFullscreen(url: String?, vararg objects: Any?) {

    }

    override fun onQuitSmallWidget(url: String?, vararg objects: Any?) {

    }

    override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
        // Once set, progress ticks no longer reopen fullscreen: a user who quits keeps inline
        // playback until resuming or entering fullscreen clears it.
        state.element = true
    }

    override fun onTouchScreenSeekVolume(url: String?, vararg objects: Any?) {

    }

    override fun onTouchScreenSeekPosition(url: String?, vararg objects: Any?) {

    }

    override fun onTouchScreenSeekLight(url: String?, vararg objects: Any?) {

    }

    override fun onPlayError(url: String?, vararg objects: Any?) {
    }

}

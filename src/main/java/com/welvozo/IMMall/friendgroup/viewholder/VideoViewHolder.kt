/*
 * Binds a video post row to a StandardGSYVideoPlayer: each bind creates a fresh state flag and
 * thumbnail view, configures the player, then loads the poster into that thumbnail. A
 * VideoPlayStateListener and a progress listener share the flag, so once playback reports nonzero
 * progress the player enters fullscreen unless the user has quit fullscreen during this bind.
 */
package com.welvozo.IMMall.friendgroup.viewholder

import android.view.View
import android.widget.ImageView
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.visibilty
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.FriendGroupAd
import com.welvozo.IMMall.bean.FriendGroupInfo
import com.welvozo.IMMall.friendgroup.listener.FriendGroupListener
import kotlin.jvm.internal.Ref
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener

class VideoViewHolder(itemView: View, friendGroupListener: FriendGroupListener?) :
    BaseViewHolder(itemView, friendGroupListener) {

    override fun convert(position: Int, data: FriendGroupInfo?, adData: FriendGroupAd?) {
        super.convert(position, data, adData)
        // Starts false, so the first nonzero progress triggers fullscreen.
        val state  = Ref.BooleanRef()

        var imageView = ImageView(itemView.context)

        itemView.findViewById<StandardGSYVideoPlayer>(ViewIds.videView).also{
            // A missing URL is passed as an empty string.
            it.setUp(data?.videoUrl?:"", true, null, null, "title")
            // Tag and play position both carry this row's adapter position.
            it.playTag = position.toString()
            it.backButton.visibilty(false)
            it.playPosition = position
            it.titleTextView.visibilty(false)
            it.isReleaseWhenLossAudio = false
            it.setShowFullAnimation(false)
            it.isThumbPlay = true
            it.setIsTouchWiget(true)
            it.thumbImageView = imageView
            it.thumbImageViewLayout.visibilty(true)
            // The fullscreen button calls startWindowFullscreen with the same arguments as the
            // automatic switch below.
            it.fullscreenButton.setOnClickListener {
                itemView.findViewById<StandardGSYVideoPlayer>(ViewIds.videView).startWindowFullscreen(itemView.context, false, true)
            }

            it.setVideoAllCallBack(VideoPlayStateListener(state))

            it.setGSYVideoProgressListener(object : GSYVideoProgressListener {
                override fun onProgress(
                    progress: Long,
                    secProgress: Long,
                    currentPosition: Long,
                    duration: Long
                ) {

                    // 开始播放后自动全屏，用户退出全屏后不再切换
                    if (progress != 0L) {
                        // Skips when already fullscreen, so repeated progress ticks do not start
                        // fullscreen again.
                        if (!checkIfFullscreen(itemView.findViewById<StandardGSYVideoPlayer>(ViewIds.videView))) {
                            if (!state.element){
                                itemView.findViewById<StandardGSYVideoPlayer>(ViewIds.videView).startWindowFullscreen(
                                    itemView.context,
                                    false,
                                    true
                                )
                            }
                        }
                    }
                }
            })
        }

        // The poster loads after setup into the ImageView set as thumbImageView; a missing poster
        // is passed as an empty string.
        GlideEngine.loadImage(imageView,data?.videoPoster?:"")

    }

    private fun checkIfFullscreen(gsyVideoPlayer: StandardGSYVideoPlayer): Boolean {
        return gsyVideoPlayer.isIfCurrentIsFullscreen
    }


}

/*
 * Binds video posts on top of the base fields. It sets up the GSY player with the post's video url
 * and tags it with the adapter position. The back button and title are hidden. A fresh ImageView
 * becomes the thumbnail and is loaded with the poster. The fullscreen button opens the player in
 * fullscreen directly.
 */
package com.welvozo.IMMall.buinessgroup.viewholder

import android.view.View
import android.widget.ImageView
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.visibilty
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.BuinessGroupPost
import com.welvozo.IMMall.buinessgroup.callback.PostActionListener

class VideoViewHolder(itemView : View,showDelete : Boolean,listener: PostActionListener?) : BaseViewHolder(itemView,showDelete, listener) {

    override fun convert(position: Int, post: BuinessGroupPost?) {
        super.convert(position, post)
        // A new thumbnail view is created on every bind and handed to the player before the poster
        // loads.
        val imageView = ImageView(itemView.context)
        // A null post gives an empty url, and "title" is passed as a fixed title.
        itemView.findViewById<StandardGSYVideoPlayer>(ViewIds.videView).setUp(post?.videoUrl
            ?: "", true, null, null, "title");
        // Both the play tag and the play position come from the adapter position, so they identify
        // this row to the player.
        itemView.findViewById<StandardGSYVideoPlayer>(ViewIds.videView).setPlayTag(position.toString())
        itemView.findViewById<StandardGSYVideoPlayer>(ViewIds.videView).backButton.visibilty(false);
        itemView.findViewById<StandardGSYVideoPlayer>(ViewIds.videView).setPlayPosition(position)
        itemView.findViewById<StandardGSYVideoPlayer>(ViewIds.videView).titleTextView.visibilty(false)
        // The player is not released when audio focus is lost.
        itemView.findViewById<StandardGSYVideoPlayer>(ViewIds.videView).setReleaseWhenLossAudio(false)
        itemView.findViewById<StandardGSYVideoPlayer>(ViewIds.videView).setShowFullAnimation(false)
        // With thumb play on, tapping the thumbnail starts playback.
        itemView.findViewById<StandardGSYVideoPlayer>(ViewIds.videView).setThumbPlay(true)
        itemView.findViewById<StandardGSYVideoPlayer>(ViewIds.videView).setThumbImageView(imageView)
        itemView.findViewById<StandardGSYVideoPlayer>(ViewIds.videView).thumbImageViewLayout.visibilty(true)
        itemView.findViewById<StandardGSYVideoPlayer>(ViewIds.videView).fullscreenButton.setOnClickListener {
            //直接横屏
            itemView.findViewById<StandardGSYVideoPlayer>(ViewIds.videView).startWindowFullscreen(itemView.context, false, true)
        }
        // The poster is loaded into the ImageView the player now holds as its thumbnail, and an
        // empty url is used when post is null.
        GlideEngine.loadImage(imageView, post?.videoPoster ?: "")
    }

}

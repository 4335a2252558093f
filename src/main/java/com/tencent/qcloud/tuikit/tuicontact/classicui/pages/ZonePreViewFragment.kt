/*
 * Renders one preview page from the item and position stored in its arguments. item.type 1 selects
 * the image layout and any other type the video layout. onViewCreated loads the image into a
 * PhotoView, or sets up a GSY player tagged with the page position and with its back, title and
 * fullscreen controls hidden. onDestroyView releases that player.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages

import android.os.Bundle
import android.view.View
import com.luck.picture.lib.photoview.PhotoView
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.tencent.qcloud.tuicore.component.activities.BaseFragment
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuicontact.R
import com.tencent.qcloud.tuikit.tuicontact.bean.ZonePhotoMedia

class ZonePreViewFragment(): BaseFragment() {

    // The item and its page index travel in the arguments, from which the fragment manager
    // re-creates the page after the activity was re-created.
    constructor(item: ZonePhotoMedia, position: Int) : this() {
        arguments = Bundle().apply {
            putSerializable("item", item)
            putInt("position", position)
        }
    }

    /**
     * Both getters re-read the arguments on every access, and requireArguments throws if the
     * no-argument constructor ran without arguments being set.
     */
    val item: ZonePhotoMedia get() = requireArguments().getSerializable("item") as ZonePhotoMedia
    val position: Int get() = requireArguments().getInt("position")

    private fun isImage(): Boolean {
        return item.type == 1
    }

    /**
     * Called before the view exists, so the arguments must already hold the item.
     */
    override fun getContentLayoutId(): Int {
        return if (isImage()) {
            R.layout.fragment_preview_image
        } else {
            R.layout.fragment_preview_video
        }
    }

    override fun initView() {
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        if (isImage()) {
            GlideEngine.loadImage(view.findViewById<PhotoView>(R.id.ivImage), item.img)
        } else {
            val videoView = view.findViewById<StandardGSYVideoPlayer>(R.id.videoView)
            videoView.setUp(item.img, true, null, null, "title")
            // The page position serves as both play tag and play position, which ties this player
            // instance to its page.
            videoView.setPlayTag(position.toString())
            videoView.getBackButton().visibilty(false)
            videoView.setPlayPosition(position)
            videoView.getTitleTextView().visibilty(false)
            videoView.setReleaseWhenLossAudio(false)
            videoView.setShowFullAnimation(false)
            videoView.getFullscreenButton().visibilty(false)
            videoView.setThumbPlay(true)
        }
    }

    override fun onDestroyView() {
        if (!isImage()) {
            // Releases the player before super tears the view down, while findViewById can still
            // reach it.
            view?.findViewById<StandardGSYVideoPlayer>(R.id.videoView)?.release()
        }
        super.onDestroyView()
    }

}

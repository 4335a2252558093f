/*
 * Shows one chat message's media on a page: an image message goes into a plain cover ImageView and
 * an editable IMGView, and any other message is handed to the GSY video player. initView picks the
 * branch. The image path loads from the local data path, a cached file or a fresh download, and
 * loadImage fills both views, keeping the decoded bitmap so onDestroy can recycle it. Callers
 * drive editing through isEdit, setMode, setPenColor, reset and saveToSystem. Text stickers are
 * edited in EditImageTextActivity: a tap stores the sticker, and onActivityResult either updates
 * it or adds a new one.
 */
package com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.page

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import android.widget.ProgressBar
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuicore.TUIConfig
import com.tencent.qcloud.tuicore.component.activities.BaseFragment
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.BobFileUtils
import com.tencent.qcloud.tuicore.util.ErrorMessageConverter
import com.tencent.qcloud.tuicore.util.FileSaveListener
import com.tencent.qcloud.tuicore.util.ImageUtil
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.message.ImageMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.VideoMessageBean
import com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.image.core.IMGMode
import com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.image.core.IMGText
import com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.image.core.OnTextTapListener
import com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.image.core.RecycleBitmapListener
import com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.image.view.IMGStickerTextView
import com.tencent.qcloud.tuikit.tuichat.component.imagevideoscan.image.view.IMGView
import java.io.File

class MediaFragment(val messageBean: TUIMessageBean, val position: Int) :
    BaseFragment() {
    // Views of fragment_media.xml.
    private val ivCover get() = requireView().findViewById<ImageView>(R.id.ivCover)
    /**
     * Like ivCover, each read calls requireView() and findViewById again, so these getters throw
     * when the fragment has no view; code running from async callbacks has to make sure a view
     * exists first.
     */
    private val ivImage get() = requireView().findViewById<IMGView>(R.id.ivImage)
    private val loadPb get() = requireView().findViewById<ProgressBar>(R.id.loadPb)
    private val videView get() = requireView().findViewById<StandardGSYVideoPlayer>(R.id.videView)

    /**
     * Bitmap last decoded by loadImage, kept only so onDestroy can recycle it.
     */
    private var imageMessageBit: Bitmap? = null
    /**
     * Code 0 shows the success toast and 1000 the failure toast; any other code shows nothing.
     */
    private val fileSaveListener: FileSaveListener =
        object : FileSaveListener {
            override fun onResult(code: Int, path: String?) {
                when (code) {
                    0 -> {
                        ToastUtil.toastShortMessage(getString(R.string.save_success))
                    }
                    1000 -> {
                        ToastUtil.toastShortMessage(getString(R.string.save_failed))
                    }
                }
            }
        }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_media
    }

    /**
     * Every message that is not an ImageMessageBean takes the video branch, but configVideo
     * returns at once unless it is a VideoMessageBean, so other types leave a visible, unset
     * player.
     */
    override fun initView() {
        if (messageBean is ImageMessageBean) {
            videView.visibilty(false)
            setImage()
        } else {
            videView.visibilty(true)
            configVideo()
        }
    }

    private fun configVideo() {
        if (messageBean !is VideoMessageBean) {
            return
        }
        // The URL arrives asynchronously, so the player is configured only inside this callback.
        messageBean.getVideoUrl(
            object : V2TIMValueCallback<String?> {
                override fun onError(i: Int, s: String) {
                    ToastUtil.toastShortMessage(ErrorMessageConverter.convertIMError(i, s))
                }

                override fun onSuccess(url: String?) {
                    if (url.isNullOrEmpty()) {
                        ToastUtil.toastShortMessage("视频地址获取失败")
                        return
                    }
                    // The callback can fire after the view is destroyed, and the videView getter
                    // would then throw.
                    if (view == null) return
                    val imageView = ImageView(requireContext())
                    videView.setUp(url, true, null, null, "title")
                    // Play tag and play position are both the page position, giving each page's
                    // player its own identity in the GSY manager.
                    videView.setPlayTag(position.toString())
                    videView.backButton.visibilty(false)
                    videView.setPlayPosition(position)
                    videView.titleTextView.visibilty(false)
                    videView.setReleaseWhenLossAudio(false)
                    videView.setShowFullAnimation(false)
                    videView.fullscreenButton.visibilty(false)
                    videView.thumbImageView = imageView
                    videView.isThumbPlay = true
                    videView.thumbImageViewLayout.visibilty(true)

                    // The thumbnail prefers the local data file when it exists; otherwise the SDK
                    // is asked for a snapshot URL. On a snapshot error the thumbnail stays blank,
                    // and a null URL is passed on as an empty string.
                    if (
                        !(messageBean as VideoMessageBean).dataPath.isNullOrEmpty() &&
                            File((messageBean as VideoMessageBean).dataPath).exists()
                    ) {
                        GlideEngine.loadImage(
                            imageView,
                            (messageBean as VideoMessageBean).dataPath
                        )
                    } else {
                        messageBean.getV2TIMMessage().videoElem.getSnapshotUrl(
                            object : V2TIMValueCallback<String?> {
                                override fun onSuccess(s: String?) {
                                    GlideEngine.loadImage(imageView, s ?: "")
                                }

                                override fun onError(code: Int, desc: String) {}
                            }
                        )
                    }
                }
            }
        )
    }

    /**
     * Only the first bean whose type is 0 is used; the loop breaks after it in every case. An
     * empty url falls back to the message's dataPath, and nothing is shown if that is empty too.
     * Otherwise the image is read from the path generateImagePath gives for its uuid, and
     * downloaded there first when that file is missing.
     */
    private fun setImage() {
        if (messageBean !is ImageMessageBean) return
        val imageBeans = messageBean.imageBeanList
        for (imageBean in imageBeans) {
            if (imageBean.type == 0) {
                val uuid = imageBean.uuid
                val imagePath = ImageUtil.generateImagePath(uuid, 0)
                val url = imageBean.url
                if (url.isNullOrEmpty()) {
                    if (!messageBean.dataPath.isNullOrEmpty()) {
                        loadImage(messageBean.dataPath)
                    }
                    break
                }
                if (File(imagePath).exists()) {
                    loadImage(imagePath)
                } else {
                    loadPb.visibilty(true)
                    imageBean.downloadImage(
                        imagePath,
                        object : ImageMessageBean.ImageBean.ImageDownloadCallback {
                            override fun onSuccess() {
                                // The download finishes later, so the UI is touched only while the
                                // activity exists and is not finishing.
                                if (activity != null && activity?.isFinishing == false) {
                                    loadPb.visibilty(false)
                                    loadImage(imagePath)
                                }
                            }

                            override fun onError(code: Int, desc: String) {
                                if (activity != null && activity?.isFinishing == false) {
                                    loadPb.visibilty(false)
                                }
                            }

                            override fun onProgress(curSize: Long, totalSize: Long) {}
                        }
                    )
                }
                break
            }
        }
    }

    /**
     * The path feeds two views: Glide shows it in ivCover, with a stock error drawable if loading
     * fails, and a bitmap decoded on the calling thread goes into ivImage for editing. Glide is
     * skipped when the fragment has no activity, but the decode still runs.
     */
    private fun loadImage(path: String) {
        val activity = activity
        if (activity != null) {
            Glide.with(activity)
                .load(path)
                .fitCenter()
                .apply(RequestOptions().error(android.R.drawable.ic_menu_report_image))
                .into(ivCover)
        }

        // path is non-null, so this only filters out the empty string.
        if (!path.isNullOrEmpty()) {
            val bitmap = ImageUtil.getBitmapFormPath(path)
            imageMessageBit = bitmap
            if (null != bitmap) {
                ivImage.setImageBitmap(object : RecycleBitmapListener {
                    override fun getBitmap(): Bitmap {
                        return bitmap
                    }
                })
            }
        }
    }

    val image: IMGView
        get() = ivImage

    private var curTapStickerTextView: IMGStickerTextView? = null

    /**
     * Swaps the editable IMGView in and the cover out while editing; video pages ignore this.
     */
    fun isEdit(edit: Boolean) {
        if (messageBean is ImageMessageBean) {
            ivImage.visibilty(edit)
            ivCover.visibilty(!edit)
        }
    }

    fun setPenColor(colorPen: Int) {
        ivImage.setPenColor(colorPen)
    }

    /**
     * Acts as a toggle: choosing the mode already active turns editing off. With mode X active,
     * setMode(X) gives NONE, while setMode(Y) switches to Y.
     */
    fun setMode(mode: IMGMode) {
        ivImage.mode =
            if (ivImage.mode == mode) {
                IMGMode.NONE
            } else {
                mode
            }
    }

    /**
     * For images, the bitmap saved is decoded from the message's dataPath, not the edited contents
     * of ivImage. For videos, the SDK's local path is used, or the download directory plus the
     * video UUID when that is empty. A missing file shows a toast and saves nothing. Results
     * arrive through fileSaveListener.
     */
    fun saveToSystem() {
        val activity = activity ?: return
        if (messageBean is ImageMessageBean) {
            val fileUtils = BobFileUtils.getInstance()
            val bitmap = BitmapFactory.decodeFile((messageBean as ImageMessageBean).dataPath)
            fileUtils.saveBitmapToSystem(activity, bitmap, fileSaveListener)
        } else if (messageBean is VideoMessageBean) {
            var videoPath =
                messageBean.getV2TIMMessage().videoElem.getVideoPath()
            if (videoPath.isNullOrEmpty()) {
                videoPath = TUIConfig.getVideoDownloadDir() + messageBean.getVideoUUID()
            }
            if (!File(videoPath).exists()) {
                ToastUtil.toastShortMessage("保存失败，找不到文件")
                return
            }
            val fileUtils = BobFileUtils.getInstance()
            fileUtils.saveVideoToSystem(activity, videoPath, fileSaveListener)
        }
    }

    /**
     * Clears clip, doodles and stickers, and leaves no edit mode active.
     */
    fun reset() {
        ivImage.resetClip()
        ivImage.resetDoodle()
        ivImage.resetSticker()
        ivImage.mode = IMGMode.NONE
    }

    /**
     * Pauses both the view's player and its currentPlayer, which GSY may point at a different
     * player instance.
     */
    override fun onPause() {
        super.onPause()
        videView.onVideoPause()
        videView.currentPlayer.onVideoPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The view may already be gone here, hence the null-safe lookup. releaseAllVideos is global to
     * GSYVideoManager, so it stops every player, not just this page's. Any exception is only
     * printed.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            view?.findViewById<StandardGSYVideoPlayer>(R.id.videView)?.onVideoPause()
            if (null != imageMessageBit) {
                imageMessageBit?.recycle()
            }
            GSYVideoManager.releaseAllVideos()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 777 is the request code that addText's tap handler starts the editor with. A missing
        // color falls back to black, and an empty text drops the result. A tapped sticker is
        // updated in place; with none stored, a new sticker is added.
        if (requestCode == 777 && resultCode == Activity.RESULT_OK) {
            val color: Int = data?.getIntExtra("mColor", Color.BLACK) ?: Color.BLACK
            val textStr: String? = data?.getStringExtra("mText")
            if (textStr.isNullOrEmpty()) {
                return
            }
            val text = IMGText(textStr, color)
            val tex = curTapStickerTextView
            if (tex == null) {
                addText(text)
            } else {
                tex.updateText(text)
            }
            curTapStickerTextView = null
        }
    }

    /**
     * Each added sticker gets a tap listener that remembers it and opens the editor with its
     * current text and color, so the result comes back to onActivityResult and updates that
     * sticker.
     */
    private fun addText(text: IMGText) {
        ivImage.addStickerText(
            text,
            object : OnTextTapListener {
                override fun onTap(stickerView: IMGStickerTextView?) {
                    if (stickerView == null) return
                    curTapStickerTextView = stickerView
                    val intent = Intent(activity, EditImageTextActivity::class.java)
                    intent.putExtra("mText", stickerView.text.text)
                    intent.putExtra("mColor", stickerView.text.color)
                    startActivityForResult(intent, 777)
                }
            }
        )
    }
}

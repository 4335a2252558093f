/*
 * Builds a composite avatar for a group chat from its members' face images, caches it as a file,
 * and shows it in an ImageView. The id-only loadGroupHead looks up a file path saved in the
 * GroupHeadCache preferences. On a miss it asks the IM SDK for members, and when that fails with
 * code 10007 it falls back to an HTTP group-detail request that feeds the list overload. The list
 * overload names its file by an MD5 of the group id and up to nine URLs. Bitmaps are drawn by
 * createGridPic and written on ThreadHelper workers, and views are updated through post or
 * runOnUiThread.
 */
package com.tencent.qcloud.tuicore.util

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.thread.PictureThreadUtils
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuicore.R
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.NetCode
import com.tencent.qcloud.tuicore.util.net.api.IMNetApi
import java.io.File

object GroupHeadUtil {
    /**
     * Group ids whose member lookup is in flight, so each group has at most one lookup from the
     * id-only overload; each outcome branch of that lookup removes the id again.
     */
    private val loadingIds = HashSet<String>()
    private const val spName = "GroupHeadCache"
    /**
     * Returns the path stored under "groupHead"+id, or else a new timestamped path such as
     * groupHead_g1_<millis>.png; a new path is not stored here, only after a successful save in
     * loadGroupHead.
     */
    private fun getGroupHeadPath(groupId: String, context: Context): String {
        val mSPUtils = SPUtils.getInstance(spName, Context.MODE_PRIVATE)
        val cacheImg = mSPUtils.getString("groupHead$groupId", "")
        if (cacheImg.isNullOrEmpty()) {
            return BobFileUtils.getInstance().getPicturePath(
                context,
                "groupHead_${groupId}_${System.currentTimeMillis()}.png"
            )
        } else {
            return cacheImg
        }
    }

    /**
     * 删除缓存头像
     * @param groupId String
     */
    fun deleteGroupCacheHead(groupId: String, mContext: Context) {
        // With nothing stored, this is a fresh timestamped path, so no file exists and only the
        // preference entry is reset.
        val imgPath = getGroupHeadPath(groupId, mContext)
        val mFile = File(imgPath)
        if (mFile.exists()) {
            mFile.delete()
        }
        val mSPUtils = SPUtils.getInstance(spName, Context.MODE_PRIVATE)
        // Blanking the entry makes the next loadGroupHead treat the group as uncached and rebuild
        // the image.
        mSPUtils.put("groupHead$groupId", "", true)
    }

    /**
     * Only the first nine URLs count: with twelve URLs, changing the tenth leaves the key
     * unchanged, while reordering the first nine gives a new key and file.
     */
    fun getCacheKey(groupId: String, urls: List<String>): String {
        val st = StringBuffer()
        st.append(groupId)
        for (i in 0..<urls.size.coerceAtMost(9)) {
            st.append(urls[i])
        }
        return MD5.md5Password(st.toString())

    }

    fun loadGroupHead(
        groupId: String,
        imageView: ImageView,
        i: Int = R.attr.core_default_user_icon
    ) {
        // Padding is cleared so a default icon fills the view; it is reapplied only when a
        // composite image is shown.
        imageView.setBackgroundResource(R.color.color_999999)
        imageView.setPadding(0, 0, 0, 0)
        try {
            // A tenth of the width, e.g. 120px gives 12px; 10px is used while the view is
            // unmeasured (width 0).
            val padding = if (imageView.width > 0) {
                imageView.width / 10
            } else {
                10
            }
            val context = imageView.context
            val headPath = getGroupHeadPath(groupId, context)
            val headFile = File(headPath)
            // A cached file is shown directly, with no member query.
            if (headFile.exists()) {
                imageView.setBackgroundResource(R.color.color_999999)
                Glide
                    .with(imageView)
                    .load(headFile)
                    .into(imageView);
                imageView.setPadding(padding, padding, padding, padding)
            } else {
                //查询群成员
                if (loadingIds.contains(groupId)) {
                    return
                }
                loadingIds.add(groupId)
                // Requests the first page (next sequence 0) of all members regardless of role.
                V2TIMManager.getGroupManager()
                    .getGroupMemberList(
                        groupId,
                        V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL, 0,
                        object : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
                            override fun onSuccess(v2TIMGroupMemberInfoResult: V2TIMGroupMemberInfoResult?) {
                                if (v2TIMGroupMemberInfoResult != null) {
                                    var faces = ArrayList<String>()
                                    val info = v2TIMGroupMemberInfoResult.memberInfoList
                                    // Sorts by descending role value, so higher roles come first
                                    // in the grid.
                                    info.sortWith(Comparator { o1, o2 ->
                                        o2.role - o1.role
                                    })
                                    for (faceItem in info) {
                                        faces.add(faceItem.faceUrl)
                                    }
                                    // Drawing and saving run off the UI thread; the view is
                                    // touched only inside post.
                                    ThreadHelper.INST.execute {
                                        val bitmap = createGridPic(
                                            faces,
                                            BitmapFactory.decodeResource(
                                                imageView.resources,
                                                i
                                            )
                                        )
                                        if (bitmap != null) {
                                            val result =
                                                BobFileUtils.getInstance()
                                                    .saveBitmapToPath(headPath, bitmap)
                                            // The path is stored only after a successful write, so
                                            // a failed save makes the next call try again with a
                                            // new timestamped path.
                                            if (result) {
                                                SPUtils.getInstance(spName, Context.MODE_PRIVATE)
                                                    .put("groupHead$groupId", headPath, true)
                                            }
                                        }
                                        imageView.post {
                                            if (bitmap != null) {
                                                imageView.setBackgroundResource(R.color.color_999999)
                                                GlideEngine.loadImage(imageView, bitmap)
                                                imageView.setPadding(
                                                    padding,
                                                    padding,
                                                    padding,
                                                    padding
                                                )
                                            } else {
                                                GlideEngine.loadImage(imageView, i)
                                            }
                                            // The in-flight mark is cleared only after the view
                                            // has been updated.
                                            loadingIds.remove(groupId)
                                        }
                                    }
                                } else {
                                    loadingIds.remove(groupId)
                                    GlideEngine.loadImage(imageView, i)
                                }
                            }

                            override fun onError(code: Int, desc: String?) {
                                // Only this code triggers the HTTP fallback; any other error shows
                                // the default icon at once.
                                if (code == 10007) {
                                    ThreadHelper.INST.execute {
                                        // The request runs synchronously on the worker thread; a
                                        // thrown exception becomes null and leads to the default
                                        // icon below.
                                        val mRequestResultCall = try {
                                            Net.create(IMNetApi::class.java)
                                                .getGroupDetail(groupId).execute()
                                        } catch (e: Exception) {
                                            null
                                        }
                                        if (mRequestResultCall != null && mRequestResultCall.isSuccessful) {
                                            if (mRequestResultCall.body()?.code == NetCode.ERROR_CODE_OK) {
                                                PictureThreadUtils.runOnUiThread {
                                                    // Cleared here because the list overload used next
                                                    // does not track loadingIds.
                                                    loadingIds.remove(groupId)
                                                }
                                                mRequestResultCall.body()?.data?.let { body ->
                                                    val headUrls = arrayListOf<String>()
                                                    body.memberList.sortWith(Comparator { o1, o2 ->
                                                        o2.realRole - o1.realRole
                                                    })
                                                    // Collects non-empty head images in descending
                                                    // realRole order and stops at nine, because
                                                    // return@breaking leaves run and ends the forEach.
                                                    run breaking@{
                                                        body.memberList.forEach f@{
                                                            if (!it.memberHeadImage.isNullOrEmpty()) {
                                                                headUrls.add(it.memberHeadImage!!)
                                                            }
                                                            if (headUrls.size >= 9) {
                                                                return@breaking
                                                            }
                                                        }
                                                    }

                                                    // The list overload caches by the MD5 key rather
                                                    // than the preference path.
                                                    imageView.post {
                                                        loadGroupHead(
                                                            body.groupId,
                                                            headUrls,
                                                            imageView
                                                        )
                                                    }
                                                }
                                                // Skips the default-icon fallback below once the
                                                // response code was OK.
                                                return@execute
                                            }
                                        }
                                        // This runs on a worker thread, so the mark is cleared and
                                        // the icon is loaded on the UI thread.
                                        PictureThreadUtils.runOnUiThread {
                                            loadingIds.remove(groupId)
                                            GlideEngine.loadImage(imageView, i)
                                        }
                                    }

                                } else {
                                    loadingIds.remove(groupId)
                                    GlideEngine.loadImage(imageView, i)
                                }
                            }
                        })
            }
        } catch (e: Exception) {
            // A synchronous failure, e.g. from path lookup or Glide, clears the mark and shows the
            // default icon.
            loadingIds.remove(groupId)
            GlideEngine.loadImage(imageView, i)
        }
    }

    /**
     * 加载群头像方法
     * @param groupId String
     * @param headUrls List<String>
     * @param imageView ImageView
     * @param i Int
     * @param cache Boolean
     */
    fun loadGroupHead(
        groupId: String,
        headUrls: List<String>,
        imageView: ImageView,
        i: Int = R.attr.core_default_user_icon,
        cache: Boolean = true
    ) {
        // With no URLs there is nothing to combine, so only the default icon is shown and no file
        // is written.
        if (headUrls.isEmpty()) {
            GlideEngine.loadImage(imageView, i)
            return
        }
        val padding = if (imageView.width > 0) {
            imageView.width / 10
        } else {
            10
        }
        // The same group and URLs reuse one file; different URLs give a new file name.
        val picturePath = BobFileUtils.getInstance().getPicturePath(
            imageView.context,
            "${getCacheKey(groupId, headUrls)}.png"
        )

        if (File(picturePath).exists()) {
            imageView.setBackgroundResource(R.color.color_999999)
            GlideEngine.loadImage(imageView, picturePath)
            imageView.setPadding(padding, padding, padding, padding)
        } else {
            ThreadHelper.INST.execute {
                val bitmap = createGridPic(
                    headUrls,
                    BitmapFactory.decodeResource(imageView.resources, i)
                )
                // With cache false the bitmap is shown but not written, so the next call draws it
                // again.
                if (cache && bitmap != null) {
                    BobFileUtils.getInstance()
                        .saveBitmapToPath(picturePath, bitmap)
                }
                imageView.post {
                    if (bitmap != null) {
                        imageView.setBackgroundResource(R.color.color_999999)
                        GlideEngine.loadImage(imageView, bitmap)
                        imageView.setPadding(padding, padding, padding, padding)
                    } else {
                        GlideEngine.loadImage(imageView, i)
                        // Padding is removed so the default icon fills the view.
                        imageView.setPadding(0, 0, 0, 0)
                    }
                }
            }
        }

    }

}

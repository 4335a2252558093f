/*
 * RecyclerView adapter for a grid of chosen images and videos, with an optional add cell at the
 * start or end that opens a PictureSelector gallery. Picked media go into datas on the same side
 * as the add cell. Delete buttons remove items, and tapping an item previews the list. realMax
 * caps the count and is shared by all three paths: picking a video in mode 3 lowers it to 1, and
 * any delete restores maxCount. Each change refreshes the whole list and calls
 * onPictureChangeListener.
 */
package com.tencent.qcloud.tuicore.component.addpicture

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.basic.PictureSelectionModel
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.tencent.qcloud.tuicore.R
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine2
import com.tencent.qcloud.tuicore.util.BaseViewHolder
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.isImage
import com.tencent.qcloud.tuicore.util.isVideo
import com.tencent.qcloud.tuicore.util.startPreview
import com.tencent.qcloud.tuicore.util.visibilty

class AddPictureAdapter : RecyclerView.Adapter<BaseViewHolder> {
    /**
     * View type values; the add type only appears when addResId is not -1.
     */
    private var TYPE_NORMAL: Int=0
    private val TYPE_ADD=1
    private var mContext:Context
    var onPictureChangeListener: OnPictureChangeListener? =
        null
    /**
     * An ArrayList passed in is kept, not copied, so the caller sees every addition and deletion.
     */
    var datas: ArrayList<LocalMedia> = ArrayList<LocalMedia>()
    /**
     * -1 means no add cell; otherwise the layout inflated for it.
     */
    var addResId: Int=-1
    private var maxCount: Int=12
    private var radius = ScreenUtil.dip2px(5f)
    var realMax=maxCount
    /**
     * Mode 1 picks videos only; mode 3 lets the first item fix the type; any other value picks
     * images only.
     */
    var chooseMode=TYPE_NORMAL
    @JvmName("setChooseModeOf") fun setChooseMode(mode: Int) { chooseMode = mode }
    @JvmName("setOnPictureChangeListenerOf") fun setOnPictureChangeListener(listener: OnPictureChangeListener?) { onPictureChangeListener = listener }
    /**
     * Controls whether the delete buttons are shown.
     */
    var isEnable=true
    @JvmName("setEnableOf") fun setEnable(enable: Boolean) { isEnable = enable }
    @JvmName("setAddResIdOf") fun setAddResId(resId: Int) { addResId = resId }
    /**
     * Puts the add cell last instead of first and decides where new media go.
     */
    var isLastAdd=false

    constructor(mContext:Context, datas: MutableList<LocalMedia>?, addResId: Int, maxCount: Int, isLastAdd: Boolean) {
        // Any other MutableList is copied into a new ArrayList.
        if (datas != null) this.datas = datas as? ArrayList<LocalMedia> ?: ArrayList(datas)
        this.addResId = addResId
        this.mContext = mContext
        this.maxCount = maxCount
        this.realMax = maxCount
        this.isLastAdd = isLastAdd
    }

    constructor(mContext:Context, datas: ArrayList<LocalMedia>?, addResId: Int, maxCount: Int) {
        if (datas != null) this.datas = datas
        this.addResId = addResId
        this.mContext = mContext
        this.maxCount = maxCount
        this.realMax = maxCount
    }

    constructor(
        mContext: Context,
        datas: ArrayList<LocalMedia>?,
        addResId: Int,
        maxCount: Int,
        isLastAdd: Boolean,
        radius: Int
    ) {
        if (datas != null) this.datas = datas
        this.addResId = addResId
        this.mContext = mContext
        this.maxCount = maxCount
        this.realMax = maxCount
        this.isLastAdd = isLastAdd
        this.radius = radius
    }

    /**
     * realPath of each item, in list order.
     */
    val dataPaths: List<String>
        get() {
            val paths: MutableList<String> = ArrayList<String>()
            for (localMedia in datas) {
                paths.add(localMedia.realPath)
            }
            return paths
        }

    override fun getItemCount(): Int {
        var count = datas.size
        // Example: with realMax 12 and 3 items the count is 4; at 12 items the add cell disappears
        // and the count stays 12.
        if (addResId != -1 && count < realMax) count++
        return count
    }

    override fun getItemViewType(position: Int): Int {
        val datacount = datas.size
        // Once the list is full, every cell is a media cell.
        if (addResId == -1 || datacount >= realMax) return TYPE_NORMAL
        if (!isLastAdd && position == 0) return TYPE_ADD
        if (isLastAdd && position == itemCount - 1) return TYPE_ADD
        return TYPE_NORMAL
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.itemView.setOnClickListener(View.OnClickListener {
                //设置最大可选图片选择规则
                val count = realMax - datas.size
                //计算最大可选数剩余数量
                if (count > 0) {
                    // Only the slots left are offered, e.g. realMax 12 with 5 items allows 7.
                    val builde: PictureSelectionModel
                    if (chooseMode == 1) {
                        builde = PictureSelector.create(mContext).openGallery(SelectMimeType.ofVideo())
                    } else if (chooseMode == 3) {
                        // In mode 3 an empty list allows all types; otherwise the first item
                        // decides between images and videos.
                        if (datas.size == 0) builde =
                            PictureSelector.create(mContext).openGallery(SelectMimeType.ofAll())
                        else {
                            val media = datas[0]
                            if (media.isImage) builde = PictureSelector.create(mContext)
                                .openGallery(SelectMimeType.ofImage())
                            else builde = PictureSelector.create(mContext)
                                .openGallery(SelectMimeType.ofVideo())
                        }
                    } else builde = PictureSelector.create(mContext)
                        .openGallery(SelectMimeType.ofImage())
                    // At most one video per pick; count caps the total.
                    builde
                        .setMaxVideoSelectNum(1)
                        .setImageEngine(GlideEngine2.createGlideEngine())
                        .setMaxSelectNum(count)
                        .forResult(object : OnResultCallbackListener<LocalMedia> {
                            override fun onResult(localMedias: ArrayList<LocalMedia>) {
                                if (!localMedias.isEmpty()) {
                                    val selectMedias = ArrayList<LocalMedia>()
                                    for (localMedia in localMedias) {
                                        // Null entries from the picker are dropped.
                                        if (localMedia != null) selectMedias.add(localMedia)
                                    }
                                    if (!selectMedias.isEmpty()) {
                                        // A video chosen in mode 3 sets the cap to 1, which hides
                                        // the add cell.
                                        if (chooseMode == 3 && selectMedias[0].isVideo) realMax = 1
                                    }
                                    // New media go on the same side as the add cell.
                                    if (isLastAdd) datas.addAll(selectMedias)
                                    else datas.addAll(0, selectMedias)
                                    notifyDataSetChanged()
                                    if (onPictureChangeListener != null) onPictureChangeListener!!.onChange()
                                }
                            }

                            override fun onCancel() {
                            }
                        })
                }
            })
        } else {
            var pos = position
            // A leading add cell shifts data by one, e.g. position 2 maps to datas[1].
            if (addResId != -1 && datas.size < realMax && !isLastAdd) pos--
            val media = datas[pos]
            visibilty(holder.itemView.findViewById<ImageView>(R.id.ivPlayer), media.isVideo)
            holder.itemView.findViewById<ShadeImageView>(R.id.ivPicture).setRadius(radius)
            GlideEngine.loadImage(
                holder.itemView.findViewById<ShadeImageView>(R.id.ivPicture),
                media.realPath
            )
            visibilty(holder.itemView.findViewById<ImageView>(R.id.ivDelete), isEnable)
            // Removes by object, and resetting realMax lets the add cell come back after a mode-3
            // video lock.
            holder.itemView.findViewById<ImageView>(R.id.ivDelete).setOnClickListener {
                realMax = maxCount
                datas.remove(media)
                notifyDataSetChanged()
                if (onPictureChangeListener != null) onPictureChangeListener!!.onChange()
            }

            holder.itemView.setOnClickListener {
                if (it.getContext() is Activity) {
                    // The index is found at click time, because positions may have moved since
                    // binding.
                    val index = datas.indexOf(media)
                    startPreview(it.getContext() as Activity, datas, index)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Add cells use addResId; media cells use item_picture.
        val resId =
            if (viewType == TYPE_ADD) addResId
            else R.layout.item_picture
        return BaseViewHolder(
            LayoutInflater.from(mContext).inflate(resId, parent, false)
        )
    }
}

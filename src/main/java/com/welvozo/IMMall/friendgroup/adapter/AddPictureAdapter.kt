/*
 * Shows a grid of picked media plus an optional add tile, placed first or last according to
 * isLastAdd, that opens a gallery picker. The tile asks for permission through PermissionHelper,
 * then PermissionGrantedCallback opens the gallery and SelectionResultCallback writes the picks
 * into datas. Both callbacks read and change this adapter's datas, realMax and chooseMode. Each
 * deletion or new pick calls notifyDataSetChanged and then onPictureChangeListener.
 */
package com.welvozo.IMMall.friendgroup.adapter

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
import com.tencent.qcloud.tuicore.component.addpicture.OnPictureChangeListener
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.BaseViewHolder
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.isImage
import com.tencent.qcloud.tuicore.util.isVideo
import com.tencent.qcloud.tuicore.util.startPreview
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuichat.util.PermissionHelper
import com.welvozo.IMMall.ViewIds
import com.welvozo.lanma.R

/**
 * An addResId of -1 hides the add tile. maxCount is the item cap, and isLastAdd moves the tile
 * from the start to the end.
 */
class AddPictureAdapter(
    private val mContext: Context,
    datas: ArrayList<LocalMedia>? = ArrayList(),
    var addResId: Int = -1,
    private var maxCount: Int = 12
    ,var isLastAdd: Boolean = false
) : RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * A null list passed in is replaced by an empty one, so datas is never null.
     */
    val datas: ArrayList<LocalMedia> = datas ?: ArrayList()
    /**
     * Corner radius in pixels, converted from 5 dp and applied to each picture; the six-argument
     * constructor overrides it.
     */
    private var radius = ScreenUtil.dip2px(5f.toFloat())
    /**
     * This is the current cap and starts at maxCount. SelectionResultCallback drops it to 1 when a
     * video is picked in choose mode 3, and any deletion restores it to maxCount.
     */
    internal var realMax = maxCount
    var isEnable = true
    var chooseMode = 0
    /**
     * The JVM name is changed so this does not clash with the setter generated for the chooseMode
     * property.
     */
    @JvmName("setChooseModeOf") fun setChooseMode(mode: Int) { chooseMode = mode }
    var onItemClickListener: ((Int) -> Unit)? = null
    var onPictureChangeListener: OnPictureChangeListener? = null
    constructor(mContext: Context, datas: ArrayList<LocalMedia>?, addResId: Int, maxCount: Int, isLastAdd: Boolean, radius: Int) : this(mContext, datas, addResId, maxCount, isLastAdd) {
        this.radius = radius
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val layoutId =
            if (viewType == TYPE_ADD) addResId else R.layout.item_picture
        val view = LayoutInflater.from(mContext).inflate(layoutId, parent, false)
        return BaseViewHolder(view)
    }

    override fun getItemCount(): Int {
        val size = datas.size
        // Example: with realMax 12 and 3 items this returns 4, the extra row being the add tile;
        // at 12 items, or with addResId -1, the tile is not counted.
        return if (!(addResId == -1 || size >= realMax)) {
            size + 1
        } else size
    }

    /**
     * The JVM name is changed so this getter does not clash with the getDataPaths() function.
     */
    @get:JvmName("dataPathsOf") val dataPaths: List<String> get() = getDataPaths()
    fun getDataPaths(): List<String> {
        val paths: MutableList<String> = ArrayList()
        for (localMedia in datas) {
            paths.add(localMedia.realPath)
        }
        return paths
    }

    override fun getItemViewType(position: Int): Int {
        val size = datas.size
        // This uses the same condition as getItemCount, so a tile position is returned only when
        // the extra row was counted; with isLastAdd and 3 items, row 3 of 4 is the tile.
        if (addResId != -1 && size < realMax) {
            if (!isLastAdd && position == 0) {
                return TYPE_ADD
            }

            if (isLastAdd && position == itemCount  -1 ){
                return TYPE_ADD
            }
        }

        return TYPE_NORMAL
    }




    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.itemView.setOnClickListener { v: View? ->
                if (onItemClickListener != null) {
                    // The position captured at bind time is passed, not the adapter's current
                    // position.
                    onItemClickListener!!.invoke(position)
                }
                // The free slots left become the picker's total selection limit; for example, 12
                // minus 9 items allows 3 more.
                val count = realMax - datas.size
                if (count > 0) {

                    val selector = PictureSelector.create(mContext)
                    // chooseMode 1: videos only; 3: images or videos, matching the kind already picked
                    val model: PictureSelectionModel = if (chooseMode == 1){
                        selector.openGallery(SelectMimeType.ofVideo())
                    }else if(chooseMode == 3){
                        if (datas.size==0 ) {
                            selector.openGallery(SelectMimeType.ofAll())
                        }else{
                            if (datas[0].isImage) {
                                selector.openGallery(SelectMimeType.ofImage())
                            }else{
                                selector.openGallery(SelectMimeType.ofVideo())
                            }
                        }
                    }else{
                        selector.openGallery(SelectMimeType.ofImage())
                    }

                    // The gallery opens only from PermissionGrantedCallback.onGranted, so a denied
                    // permission leaves the grid unchanged.
                    PermissionHelper.requestPermission(3,
                        PermissionGrantedCallback(model, count,  this))
                }
            }
        } else {
            // When the tile sits first, every media row is shifted down by one, so position 1 maps
            // to datas[0]; with the tile last or hidden, the position is the index itself.
            val path =
                if (addResId != -1 && datas.size < realMax && !isLastAdd
                ) position - 1 else position



            val media = datas[path]

            holder.itemView.findViewById<ImageView>(ViewIds.ivPlayer).visibilty(media.isVideo)
            holder.itemView.findViewById<ShadeImageView>(ViewIds.ivPicture).setRadius(radius)
            GlideEngine.loadImage(holder.itemView.findViewById<ShadeImageView>(ViewIds.ivPicture), media.realPath)
            holder.itemView.findViewById<ImageView>(ViewIds.ivDelete).visibilty(isEnable)

            holder.itemView.findViewById<ImageView>(ViewIds.ivDelete).setOnClickListener { v: View? ->
                realMax = maxCount
                datas.remove(media)
                notifyDataSetChanged()
                if (onPictureChangeListener != null) onPictureChangeListener!!.onChange()
            }
            holder.itemView.setOnClickListener { v: View ->
                if (v.context is Activity) {
                    // The index is looked up at click time because deletions may have shifted it
                    // since binding.
                    val index = datas.indexOf(media)
                    (v.context as Activity).startPreview(datas, index)
                }
            }
        }
    }

    private val TYPE_ADD = 1
    private var TYPE_NORMAL = 0
}

/*
 * Shows a list of Collect items in a RecyclerView, with one row layout per item type: text, image,
 * video, sound, location or file. It can also show a single empty-state row when the list is empty
 * and an empty layout is set. setList and addData change the backing list and refresh every row.
 * getItemCount and getItemViewType decide which rows exist, onCreateViewHolder inflates the layout
 * for each type, and onBindViewHolder fills the views and sends clicks to the listener fields.
 * Multi-select state is shared with callers: isMutiChoose shows or hides the check icons, and
 * chooseDatas collects the checked items.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.BaseViewHolder
import com.tencent.qcloud.tuicore.util.DateTimeUtil
import com.tencent.qcloud.tuicore.util.OnItemClickListener
import com.tencent.qcloud.tuicore.util.OnItemLongClickListener
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.Collect
import com.tencent.qcloud.tuikit.tuichat.component.face.FaceManager

import org.json.JSONObject

/**
 * isSelf sets the image and video width on bind, and itemBgResId is applied to the vBg view of
 * every row.
 */
class CollectionAdapter(
    @DrawableRes
    val itemBgResId: Int = com.tencent.qcloud.tuicore.R.drawable.color_f9f9f9_r10,
    val isSelf: Boolean = false
) :
    RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * Backing list that setList and addData change in place; getDatas returns this same list, so a
     * caller that edits it must notify the adapter itself.
     */
    val datas = mutableListOf<Collect>()
    var onItemClickListener: OnItemClickListener<Collect>? = null
    var onItemLongClickListener: OnItemLongClickListener<Collect>? = null

    /**
     * Called when an image or video thumbnail is long-pressed, with that row's holder; the handler
     * then returns false, so the long press is not reported as consumed.
     */
    interface OnItemPicListener {
        fun onItemPicLongClick(holder: BaseViewHolder)
    }

    var onItemPicListener: OnItemPicListener? = null

    // Java-style accessors the screens call.
    @JvmName("datasOf") fun getDatas() = datas
    @JvmName("chooseDatasOf") fun getChooseDatas() = chooseDatas
    @JvmName("isMutiChooseOf") fun isMutiChoose() = isMutiChoose
    @JvmName("setMutiChooseOf") fun setMutiChoose(muti: Boolean) { isMutiChoose = muti }
    @JvmName("setEmptyViewResIdOf") fun setEmptyViewResId(resId: Int) { emptyViewResId = resId }
    @JvmName("setOnItemPicListenerOf") fun setOnItemPicListener(listener: OnItemPicListener?) { onItemPicListener = listener }
    @JvmName("setOnItemClickListenerOf") fun setOnItemClickListener(listener: OnItemClickListener<Collect>?) { onItemClickListener = listener }
    @JvmName("setOnItemLongClickListenerOf") fun setOnItemLongClickListener(listener: OnItemLongClickListener<Collect>?) { onItemLongClickListener = listener }

    @SuppressLint("NotifyDataSetChanged")
    fun addData(data: List<Collect>) {
        datas.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Reads datas directly, so it throws on the empty-state row, which has no item behind it.
     */
    fun getItem(position: Int) = datas[position]

    @LayoutRes
    var emptyViewResId = -1

    override fun getItemCount(): Int {
        val size = datas.size
        // For example, an empty list with an empty layout set gives 1 row, an empty list without
        // one gives 0, and 5 items give 5.
        return if (emptyViewResId != -1 && size == 0) {
            1
        } else size
    }

    /**
     * Collect.type is returned as the view type, so it must use these codes; onCreateViewHolder
     * inflates emptyViewResId for any code other than 1 to 6.
     */
    private var TYPE_EMPTY = 0
    private val TYPE_TEXT = 1
    private val TYPE_IMAGE = 2
    private val TYPE_VIDEO = 3
    private val TYPE_SOUND = 4
    private val TYPE_LOCATION = 5
    private val TYPE_FILE = 6

    override fun getItemViewType(position: Int): Int {
        // Checked first, because datas[0] would throw on an empty list.
        if (emptyViewResId != -1 && datas.size == 0 && position == 0) {
            return TYPE_EMPTY
        }
        return datas[position].type
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setList(data: List<Collect>) {
        // Replaces all items; chooseDatas is not cleared, so items chosen earlier stay in it.
        datas.clear()
        datas.addAll(data)
        notifyDataSetChanged()
    }


    /**
     * Read only during bind, so a change shows only after the caller refreshes the rows.
     */
    var isMutiChoose = false

    /**
     * Membership is tested with contains and remove, so it follows Collect's equals.
     */
    val chooseDatas = mutableListOf<Collect>()

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Skips binding for the empty-state row.
        if(datas.size == 0){
            return
        }
        val data = datas[position]
        val context = holder.itemView.context
        val tvRemark = holder.itemView.findViewById<TextView>(R.id.tvRemark)
        // The remark view is optional in a layout and is hidden when the remark is null or empty.
        tvRemark?.let {
            visibilty(it, !data.remark.isNullOrEmpty())
        }
        when (getItemViewType(position)) {
            TYPE_TEXT -> {
                FaceManager.handlerEmojiText(
                    holder.itemView.findViewById(R.id.tvContent),
                    data.content, false
                )
                tvRemark?.text = data.remark
            }
            TYPE_IMAGE -> {
                holder.itemView.findViewById<ShadeImageView>(R.id.ivImage)
                    .layoutParams.also {
                        // For example, on a 1080 px wide screen at density 3, the width is 1080 -
                        // 180 = 900 px, or 240 px when isSelf is true.
                        it.width = if (!this.isSelf) {
                            ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(60f)
                        } else
                            ScreenUtil.dip2px(80f)
                    }.let {
                        holder.itemView.findViewById<ShadeImageView>(R.id.ivImage).layoutParams =
                            it
                    }
                GlideEngine.loadImage(
                    holder.itemView.findViewById(R.id.ivImage),
                    data.content
                )

                tvRemark?.text = data.remark

                holder.itemView.findViewById<ShadeImageView>(R.id.ivImage)
                    .setOnLongClickListener {
                        onItemPicListener?.onItemPicLongClick(holder)
                        return@setOnLongClickListener false
                    }

                holder.itemView.findViewById<ShadeImageView>(R.id.ivImage).setOnClickListener {
                    // Passes the position captured at bind time, not the item's current index.
                    onItemClickListener?.onItemClick(position, data)
                }
            }
            TYPE_VIDEO -> {
                val itemVideoCover = holder.itemView.findViewById<ShadeImageView>(R.id.ivVideoCover)
                itemVideoCover
                    .layoutParams.also {
                        it.width = if (!this.isSelf) {
                            ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(60f)
                        } else
                            ScreenUtil.dip2px(80f)
                    }.let {
                        itemVideoCover.layoutParams = it
                    }

                tvRemark?.text = data.remark
                GlideEngine.loadVideoCover(
                    itemVideoCover,
                    data.content
                )
                itemVideoCover.setOnLongClickListener {
                    onItemPicListener?.onItemPicLongClick(holder)
                    return@setOnLongClickListener false
                }
                itemVideoCover.setOnClickListener {
                    onItemClickListener?.onItemClick(position, data)
                }
            }
            TYPE_SOUND -> {
                tvRemark?.text = data.remark
                // With no soundMessage, tvSoundTime keeps whatever a recycled view showed before.
                data.soundMessage?.let {
                    holder.itemView.findViewById<TextView>(R.id.tvSoundTime).text =
                        DateTimeUtil.formatSecondsTo00(it.duration)
                }
            }
            TYPE_LOCATION -> {
                tvRemark?.text = data.remark
                // With no location, the title and description keep their previous text.
                data.location?.let {
                    holder.itemView.findViewById<TextView>(R.id.tvTitle).text = it.address
                    holder.itemView.findViewById<TextView>(R.id.tvDesc).text = it.subAddress
                }
            }
            TYPE_FILE -> {
                // The file name and size are read from fileElem.message.messageBaseElements[0].
                // When the content lacks either key, is not JSON, or the path fails, the text
                // views keep whatever they showed before.
                if (data.content.contains("fileName") && data.content.contains("fileSize")) {
                    try {
                        val json = JSONObject(data.content)
                        val fileName = json.getJSONObject("fileElem").getJSONObject("message")
                            .getJSONArray("messageBaseElements")
                            .getJSONObject(0).getString("fileName")

                        val fileSize = json.getJSONObject("fileElem").getJSONObject("message")
                            .getJSONArray("messageBaseElements")
                            .getJSONObject(0).getString("fileSize")

                        holder.itemView.findViewById<TextView>(R.id.tvSoundTime).text = fileName
                        // The size string is shown unchanged with "kb" added, so "2048" becomes
                        // "2048kb"; the file layout reuses the tvSoundTime id for the file name.
                        holder.itemView.findViewById<TextView>(R.id.tvFileSize).text =
                            "${fileSize}kb"
                        // Unlike the other types, an empty remark does not overwrite the previous
                        // text.
                        if (!data.remark.isNullOrEmpty()) {
                            tvRemark?.text = data.remark
                        }
                    }catch (e:Exception){

                    }
                }
            }
        }
        val ivCheck = holder.itemView.findViewById<ImageView>(R.id.ivCheck)
        val vBg = holder.itemView.findViewById<View>(R.id.vBg)
        // Set on every bind so that recycled rows get the background again.
        vBg?.setBackgroundResource(itemBgResId)
        ivCheck?.let {
            visibilty(it, isMutiChoose)
        }
        // The check icon's selected state shows whether this item is in chooseDatas.
        ivCheck?.isSelected = chooseDatas.contains(data)
        // Toggles the item in chooseDatas, then redraws every row so all the check icons update.
        ivCheck?.setOnClickListener {
            if (chooseDatas.contains(data))
                chooseDatas.remove(data)
            else
                chooseDatas.add(data)
            notifyDataSetChanged()
        }
        holder.itemView.setOnClickListener {
            // Uses the position captured at bind time; the size check keeps the empty-state row
            // from indexing datas.
            if (datas.size > 0) {
                onItemClickListener?.onItemClick(position, datas[position])
            }
        }
        holder.itemView.setOnLongClickListener {
            if (datas.size > 0) {
                // Looks up the item's current index instead of the bound position, so an item
                // moved since bind reports where it is now, and a removed one (-1) reports
                // nothing.
                val index = datas.indexOf(data)
                if (index != -1) {
                    onItemLongClickListener?.onLongItemClick(it, index, datas[index])
                }
            }
            return@setOnLongClickListener false
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder {
        // TYPE_EMPTY and any unknown code fall to emptyViewResId.
        val layoutId = when (viewType) {
            TYPE_TEXT -> {
                R.layout.item_collection_text
            }
            TYPE_IMAGE -> R.layout.item_collection_image
            TYPE_VIDEO -> R.layout.item_collection_video
            TYPE_SOUND -> R.layout.item_collection_audio
            TYPE_LOCATION -> R.layout.item_collection_location
            TYPE_FILE -> R.layout.item_collection_file
            else -> emptyViewResId

        }
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val itemView = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return BaseViewHolder(itemView)
    }

}

/*
 * Binds one friend-group post and an optional ad into a RecyclerView row, and sends taps on it to
 * a FriendGroupListener. convert fills in the header, text, time, location, likes and a nested
 * comment list from FriendGroupInfo, then sets the click handlers; when info is null, only the
 * handlers are set. Likes become one comma-joined TextView with a ClickableSpan per name. Comments
 * go to a CommentAdapter that holds this holder, so its spans reach the same listener.
 */
package com.welvozo.IMMall.friendgroup.viewholder

import com.welvozo.IMMall.friendgroup.listener.FriendGroupListener
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.component.gatherimage.CustomeCornerImageView
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.visibilty
import com.tencent.qcloud.tuikit.tuichat.bean.MapLocation
import com.tencent.qcloud.tuikit.tuichat.classicui.page.ShowMapLocationActivity
import com.welvozo.IMMall.DemoApplication
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.AdapterNotify
import com.welvozo.IMMall.bean.FriendGroupAd
import com.welvozo.IMMall.bean.FriendGroupInfo
import com.welvozo.IMMall.bean.FriendGroupPraise
import com.welvozo.IMMall.store.GoodDetailActivity
import com.welvozo.IMMall.web.WebActivity
import com.welvozo.lanma.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * lisener may be null; every callback uses a safe call, so a null listener turns taps into no-ops.
 */
open class BaseViewHolder(itemView: View, val lisener: FriendGroupListener?) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * Formats a millisecond epoch value as yyyy-MM-dd in the device's default time zone, with a
     * new formatter on each call.
     */
    fun convertTimestampToDate(timestamp: Long): String {
        val date = Date(timestamp)
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return sdf.format(date)
    }

    /**
     * Created on first use and kept for the holder's life, so a recycled row reuses this adapter
     * and convert only swaps its data.
     */
    private val commentAdapter by lazy {
        CommentAdapter(this)
    }


    /**
     * Full bind. Listeners are set again on every call so they capture the current info and ad
     * rather than those from an earlier bind.
     */
    open fun convert(position: Int, info: FriendGroupInfo?, ad: FriendGroupAd?) {
        if (info != null) {
            GlideEngine.loadUserIcon(
                itemView.findViewById<ShadeImageView>(ViewIds.ivHead),
                info.headImage ?: ""
            )
            // The name falls back from userCommentName to userNickName to userId, skipping null or
            // empty values.
            itemView.findViewById<TextView>(ViewIds.tvName).text =
                if (!info.userCommentName.isNullOrEmpty()) info.userCommentName else if (!info.userNickName.isNullOrEmpty()) info.userNickName else info.userId.toString()
            // A vipLevel above zero colors the name with color_FA3333 and shows the level badge;
            // zero or less uses black and hides the badge.
            itemView.findViewById<TextView>(ViewIds.tvName).setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    if (info.vipLevel > 0) R.color.color_FA3333 else R.color.color_000000
                )
            )

            itemView.findViewById<TextView>(ViewIds.tvVip).text = info.vipLevel.toString()


            visibilty(itemView.findViewById<TextView>(ViewIds.tvVip), info.vipLevel > 0)
            itemView.findViewById<TextView>(ViewIds.tvContent).text = info.textContent

            if (info.location.isNullOrEmpty()) {
                itemView.findViewById<TextView>(ViewIds.tvLocation).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(ViewIds.tvLocation).visibility = View.VISIBLE
                itemView.findViewById<TextView>(ViewIds.tvLocation).text = info.location
            }


            // This handler returns true and consumes the long press; the container handler below
            // returns false and leaves it unconsumed.
            itemView.findViewById<TextView>(ViewIds.tvContent).setOnLongClickListener {
                lisener?.onContentLongClick(itemView.findViewById(ViewIds.tvContent), info)
                true
            }

            itemView.findViewById<FrameLayout>(ViewIds.fContair).setOnLongClickListener {
                lisener?.onContentLongClick(itemView.findViewById(ViewIds.tvContent), info)
                false
            }


            itemView.findViewById<TextView>(ViewIds.tvTime).text =
                convertTimestampToDate(info.createTime.toLong())
            // Delete is shown only when the post's userId, as a string, equals the logged-in IM
            // user.
            visibilty(
                itemView.findViewById<TextView>(ViewIds.tvDelete),
                info.userId.toString() == V2TIMManager.getInstance().loginUser
            )



            // setNewInstance replaces the shared adapter's list with this post's comments.
            itemView.findViewById<RecyclerView>(ViewIds.rvComment).layoutManager =
                LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
            itemView.findViewById<RecyclerView>(ViewIds.rvComment).adapter = commentAdapter
            commentAdapter.setNewInstance(info.commentList)

            // The like text is rebuilt only when likes exist; the call below hides the view
            // otherwise, so a recycled row's old text stays hidden.
            if (!info.commentClickLikeList.isNullOrEmpty()) {
                setPraiseText(itemView.findViewById(ViewIds.tvPraise), info.commentClickLikeList!!)
            }

            visibilty(
                itemView.findViewById(ViewIds.tvPraise),
                !info.commentClickLikeList.isNullOrEmpty()
            )

            // The divider shows only when both likes and comments are non-empty.
            visibilty(
                itemView.findViewById(ViewIds.vPraiseLine),
                !info.commentClickLikeList.isNullOrEmpty() && !info.commentList.isNullOrEmpty()
            )


            // Opens the map only when both dimensionality and longitude are present, and shows a
            // short toast otherwise. Starting from the application context needs
            // FLAG_ACTIVITY_NEW_TASK.
            itemView.findViewById<TextView>(ViewIds.tvLocation).setOnClickListener {
                if (info.dimensionality != null && info.longitude != null) {
                    val location = MapLocation(
                        info.dimensionality!!.toDouble(),
                        info.longitude?.toDouble() ?: 0.0,
                        info.location,
                        info.location,
                        "", "", ""
                    )
                    DemoApplication.getAppContext().startActivity(Intent(DemoApplication.getAppContext(), ShowMapLocationActivity::class.java).apply {
                            putExtra("mapLocation", location)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                    )
                } else {
                    ToastUtil.toastShortMessage("位置信息有误")
                }


            }

            // Title and image are assigned even when ad is null and the block is hidden.
            visibilty(itemView.findViewById<ConstraintLayout>(ViewIds.adContair), ad != null)
            itemView.findViewById<TextView>(ViewIds.tvAdContent).text = ad?.title
            GlideEngine.loadImage(
                itemView.findViewById<CustomeCornerImageView>(ViewIds.ivAdPic),
                ad?.image
            )
        }

        // Bound even for a null info. Opens WebActivity with the ad's href under bobData, or does
        // nothing when href is null or empty.
        itemView.findViewById<ConstraintLayout>(ViewIds.adContair).setOnClickListener {
            val web = ad?.href
            if (!web.isNullOrEmpty()) {
                itemView.context.startActivity(Intent(itemView.context, WebActivity::class.java).apply {
                        putExtra("bobData", web)
                    }
                )
            }
        }

        // Reports the tapped comment together with this post's info.
        commentAdapter.setOnItemClickListener { _, v, position ->
            val comment = commentAdapter.getItem(position)

            lisener?.onCommentClick(v, info, comment)
        }

        itemView.findViewById<ShadeImageView>(ViewIds.ivHead).setOnClickListener {
            lisener?.onHeadClick(it, info)
        }
        itemView.findViewById<View>(ViewIds.vMore).setOnClickListener {
            lisener?.onMoreClick(it, info)
        }
        itemView.findViewById<TextView>(ViewIds.tvDelete).setOnClickListener {
            lisener?.onDeleteClick(it, info)
        }

        // Acts only when orderNumber and orderName are both set, and passes orderNumber as a Long
        // under goodId.
        itemView.findViewById<FrameLayout>(ViewIds.fContair).setOnClickListener {
            if (info?.orderNumber != null && info?.orderName != null) {
                itemView.context.startActivity(Intent(itemView.context, GoodDetailActivity::class.java).apply {
                        putExtra("goodId", info.orderNumber?.toLong())
                    }
                )
            }

        }

    }

    /**
     * Partial rebind for payload updates: returns at once for a null info and looks only at
     * entries that cast to AdapterNotify.
     */
    open fun convert(position: Int, info: FriendGroupInfo?, payload: List<Any>?) {
        if (info == null) return
        payload?.forEach {
            (it as? AdapterNotify)?.apply {
                when (type) {

                    else -> {

                    }
                }
            }
        }
    }

    /**
     * Joins the names with commas, then walks the same names again to place one span per name.
     * start = end + 1 skips the comma, so for Al and Bea the text Al,Bea gets spans 0..2 and 3..6.
     * Both passes must use showName the same way, or the offsets drift.
     */
    private fun setPraiseText(tv: TextView, data: List<FriendGroupPraise>) {
        val sb = StringBuffer()
        data.forEachIndexed { index, praise ->
            if (index != 0) sb.append(",")
            sb.append(praise.showName())
        }

        val builder = SpannableStringBuilder(sb.toString())
        var start = 0
        data.forEach {
            val end = start + it.showName().length
            // Each span reports its own praise to onPraiseClick and draws in color_00c8ff with no
            // underline, background or shadow.
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    lisener?.onPraiseClick(widget, it)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(tv.context, R.color.color_00c8ff)
                    ds.linkColor = Color.TRANSPARENT
                    ds.bgColor = Color.TRANSPARENT
                    ds.isUnderlineText = false
                    ds.clearShadowLayer()
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = end + 1
        }
        // LinkMovementMethod makes the spans clickable. The transparent highlight, plus the
        // disabled focus highlight on API 26 and up, keep a tapped name from being shaded.
        tv.movementMethod = LinkMovementMethod.getInstance()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tv.defaultFocusHighlightEnabled = false
        }
        tv.highlightColor = Color.TRANSPARENT
        tv.text = builder
    }

}

/*
 * Small Android extension helpers shared across the UI layer: URL and string checks, view
 * visibility, media-type tests, bitmap drawing, a text countdown, colored and clickable text
 * spans, device identifiers, scroll-to-end loading, a recharge dialog and image preview. The grid
 * avatar builder loads each URL through GlideEngine and then draws up to nine bitmaps onto one
 * 200x200 canvas. The countdown keeps one file-level Job, so cancelCountDown stops whichever
 * countdown started last, whatever TextView it runs on. The plain functions at the end forward to
 * the extensions for callers that pass the receiver as the first argument.
 */
package com.tencent.qcloud.tuicore.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView


import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnExternalPreviewEventListener
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine2

import java.util.ArrayList
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// 没有http前缀的地址补上https:
fun String.toHttpStr() = if (!this.contains("http")) "https:${this}" else "$this"

/**
 * The check is a substring test on the MIME type, so "image/png" and "image/jpeg" both match.
 */
fun LocalMedia.isImage(): Boolean {
    return mimeType.contains("image")
}

fun LocalMedia.isVideo(): Boolean {
    return mimeType.contains("video")
}

fun LocalMedia.isAudio(): Boolean {
    return mimeType.contains("audio")
}

/**
 * true maps to VISIBLE and false to GONE, so a hidden view also gives up its layout space.
 */
fun View.visibilty(visibility: Boolean) {
    this.visibility = if (visibility) View.VISIBLE else View.GONE
}

/**
 * Returns false for exactly "0" or for any string starting with "c" or "C" (ignore-case); every
 * other string, including the empty one, returns true.
 */
fun String.canToFriendDetail(): Boolean {
    return this != "0" && !this.startsWith("c", true)
}


/**
 * Only the length is checked: any 11-character string passes, digits or not.
 */
fun String.isPhoneNum(): Boolean {
    return length == 11
}

/**
 * 把最多九张图片拼成一张200x200的宫格图，加载失败的图片用defaultBitmap代替
 */
fun Collection<String>.createGridPic(defaultBitmap: Bitmap? = null): Bitmap? {
    // Any exception while building the grid makes the whole call return null, just as it does when
    // no bitmap is available.
    return try {

        val curCollection = this
        val realBitmapList = arrayListOf<Bitmap>()

        // For each URL, an empty string or a failed load falls back to defaultBitmap; if there is
        // no default, that URL is skipped, so later images move up into its cell.
        for (imgUrl in curCollection) {
            // 这里面的网络图很有可能里面会出现瑕疵，所以要做try catch
            val imgBitmap = if (imgUrl.isNotEmpty()) {
                try {
                    GlideEngine.loadBitmap(imgUrl, 60)
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }

            if (imgBitmap == null) {
                if (defaultBitmap != null) {
                    realBitmapList.add(defaultBitmap)
                }
            } else {
                realBitmapList.add(imgBitmap)
            }

            // Stops after nine usable bitmaps, because the layouts below go no higher than nine
            // cells.
            if (realBitmapList.size >= 9) {
                break
            }
        }

        val size = realBitmapList.size
        // When every load failed and there is no default, nothing is drawn and null is returned.
        if (size < 1) return null

        val SIZE = 200
        var paint = Paint(Paint.ANTI_ALIAS_FLAG)

        val outBitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(outBitmap)
        // Cells are 95px wide for up to four images and 60px wide (three columns with 10px gaps,
        // 60+10+60+10+60=200) for five to nine. Rows with fewer items are centered, for example
        // the two top cells at x 35..95 and 105..165 when there are five images. Each drawBitmap
        // call with a null source scales the whole bitmap into its cell rectangle.
        when (size) {
            1 -> {
                var rect: Rect = Rect()
                rect.set(50, 50, 150, 150)
                canvas.drawBitmap(realBitmapList[0], null, rect, paint)
            }
            // Two images sit side by side and are centered vertically: y 52..147 is a 95px band in
            // the middle of 200.
            2 -> {
                var rect: Rect = Rect()
                rect.set(0, 52, 95, 147)
                canvas.drawBitmap(realBitmapList[0], null, rect, paint)
                rect.set(105, 52, 200, 147)
                canvas.drawBitmap(realBitmapList[1], null, rect, paint)
            }
            3 -> {
                var rect: Rect = Rect()
                rect.set(52, 0, 147, 95)
                canvas.drawBitmap(realBitmapList[0], null, rect, paint)
                rect.set(0, 105, 95, 200)
                canvas.drawBitmap(realBitmapList[1], null, rect, paint)
                rect.set(105, 105, 200, 200)
                canvas.drawBitmap(realBitmapList[2], null, rect, paint)
            }
            4 -> {
                var rect: Rect = Rect()
                rect.set(0, 0, 95, 95)
                canvas.drawBitmap(realBitmapList[0], null, rect, paint)
                rect.set(105, 0, 200, 95)
                canvas.drawBitmap(realBitmapList[1], null, rect, paint)
                rect.set(0, 105, 95, 200)
                canvas.drawBitmap(realBitmapList[2], null, rect, paint)
                rect.set(105, 105, 200, 200)
                canvas.drawBitmap(realBitmapList[3], null, rect, paint)
            }
            5 -> {
                var rect: Rect = Rect()
                rect.set(35, 35, 95, 95);
                canvas.drawBitmap(realBitmapList[0], null, rect, paint);

                rect.set(105, 35, 165, 95);
                canvas.drawBitmap(realBitmapList[1], null, rect, paint);

                rect.set(0, 105, 60, 165);
                canvas.drawBitmap(realBitmapList[2], null, rect, paint);

                rect.set(70, 105, 130, 165);
                canvas.drawBitmap(realBitmapList[3], null, rect, paint);

                rect.set(140, 105, 200, 165);
                canvas.drawBitmap(realBitmapList[4], null, rect, paint);
            }
            6 -> {
                var rect = Rect();
                rect.set(0, 35, 60, 95);
                canvas.drawBitmap(realBitmapList[0], null, rect, paint);

                rect.set(70, 35, 130, 95);
                canvas.drawBitmap(realBitmapList[1], null, rect, paint);

                rect.set(140, 35, 200, 95);
                canvas.drawBitmap(realBitmapList[2], null, rect, paint);

                rect.set(0, 105, 60, 165);
                canvas.drawBitmap(realBitmapList[3], null, rect, paint);

                rect.set(70, 105, 130, 165);
                canvas.drawBitmap(realBitmapList[4], null, rect, paint);

                rect.set(140, 105, 200, 165);
                canvas.drawBitmap(realBitmapList[5], null, rect, paint);
            }
            7 -> {
                var rect = Rect();
                rect.set(70, 0, 130, 60);
                canvas.drawBitmap(realBitmapList[0], null, rect, paint);

                rect.set(0, 70, 60, 130);
                canvas.drawBitmap(realBitmapList[1], null, rect, paint);

                rect.set(70, 70, 130, 130);
                canvas.drawBitmap(realBitmapList[2], null, rect, paint);

                rect.set(140, 70, 200, 130);
                canvas.drawBitmap(realBitmapList[3], null, rect, paint);

                rect.set(0, 140, 60, 200);
                canvas.drawBitmap(realBitmapList[4], null, rect, paint);

                rect.set(70, 140, 130, 200);
                canvas.drawBitmap(realBitmapList[5], null, rect, paint);

                rect.set(140, 140, 200, 200);
                canvas.drawBitmap(realBitmapList[6], null, rect, paint);
            }
            8 -> {
                var rect = Rect();
                rect.set(35, 0, 95, 60);
                canvas.drawBitmap(realBitmapList[0], null, rect, paint);

                rect.set(105, 0, 165, 60);
                canvas.drawBitmap(realBitmapList[1], null, rect, paint);

                rect.set(0, 70, 60, 130);
                canvas.drawBitmap(realBitmapList[2], null, rect, paint);

                rect.set(70, 70, 130, 130);
                canvas.drawBitmap(realBitmapList[3], null, rect, paint);

                rect.set(140, 70, 200, 130);
                canvas.drawBitmap(realBitmapList[4], null, rect, paint);

                rect.set(0, 140, 60, 200);
                canvas.drawBitmap(realBitmapList[5], null, rect, paint);

                rect.set(70, 140, 130, 200);
                canvas.drawBitmap(realBitmapList[6], null, rect, paint);

                rect.set(140, 140, 200, 200);

                canvas.drawBitmap(realBitmapList[7], null, rect, paint);
            }
            9 -> {
                var rect = Rect();
                rect.set(0, 0, 60, 60);

                canvas.drawBitmap(realBitmapList[0], null, rect, paint);

                rect.set(70, 0, 130, 60);
                canvas.drawBitmap(realBitmapList[1], null, rect, paint);

                rect.set(140, 0, 200, 60);
                canvas.drawBitmap(realBitmapList[2], null, rect, paint);

                rect.set(0, 70, 60, 130);
                canvas.drawBitmap(realBitmapList[3], null, rect, paint);

                rect.set(70, 70, 130, 130);
                canvas.drawBitmap(realBitmapList[4], null, rect, paint);

                rect.set(140, 70, 200, 130);
                canvas.drawBitmap(realBitmapList[5], null, rect, paint);

                rect.set(0, 140, 60, 200);
                canvas.drawBitmap(realBitmapList[6], null, rect, paint);

                rect.set(70, 140, 130, 200);
                canvas.drawBitmap(realBitmapList[7], null, rect, paint);

                rect.set(140, 140, 200, 200);
                canvas.drawBitmap(realBitmapList[8], null, rect, paint);
            }
        }

        return outBitmap
    } catch (e: Exception) {
        null
    }

}

/**
 * Fills a size x size circle with color and then draws a white ring over its edge.
 */
fun createOvalBitmap(color: Int, size: Int): Bitmap {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(color);

    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    val canvas = Canvas(bitmap);
    // The stroke width comes from ScreenUtil.dip2px(2F). The ring's bounds are inset by half that
    // width so the stroke stays inside the bitmap. For example, a 4px stroke is drawn from 2 to
    // size-2.
    canvas.drawOval(0F, 0F, size.toFloat(), size.toFloat(), paint);

    paint.setStyle(Paint.Style.STROKE);
    val strokeWidth: Float = ScreenUtil.dip2px(2F).toFloat();
    paint.setStrokeWidth(strokeWidth);
    paint.setColor(Color.WHITE);
    canvas.drawOval(
        strokeWidth / 2,
        strokeWidth / 2,
        size - strokeWidth / 2,
        size - strokeWidth / 2,
        paint
    );

    canvas.save()

    return bitmap;
}


/**
 * Holds only the most recently launched countdown; a new call to showCountDown replaces the
 * reference without cancelling the previous job.
 */
private var job: Job? = null

/**
 * Runs in GlobalScope and updates the view on Dispatchers.Main. While counting, isEnabled follows
 * timingEnable. When the time runs out, the original text and text color are restored and the view
 * is enabled again.
 */
fun TextView.showCountDown(
    start: Long,
    step: Long = 1000L,
    timingEnable: Boolean = false,
    timingTextColor: Int? = null,
) {
    var countDownTime = start

    val oldText = this.text
    val oldTextColor = this.currentTextColor

    job = GlobalScope.launch {
        // The first update happens right away, before any delay. Example with start=60000 and
        // step=1000: the view shows "59s", then "58s" after one second, and so on down to "1s". On
        // the next pass the value reaches 0, so the old text comes back.
        while (countDownTime > 0) {
            countDownTime -= step
            countDownTime = if (countDownTime <= 0) {
                withContext(Dispatchers.Main) {
                    isEnabled = true
                    text = oldText
                    setTextColor(oldTextColor)
                }
                return@launch
            } else {
                withContext(Dispatchers.Main) {
                    // Integer division turns milliseconds into whole seconds, so a remaining time
                    // of 1500 shows as "1s".
                    text = "${countDownTime / 1000}s"
                    isEnabled = timingEnable
                    // 计时的时候，设置字体颜色
                    timingTextColor?.let {
                        setTextColor(timingTextColor)
                    }
                }
                countDownTime
            }
            delay(step)
        }
    }
}

/**
 * Cancels the shared job whatever TextView it is called on, and leaves the text as it was at that
 * moment.
 */
fun TextView.cancelCountDown() {
    job?.cancel()
}

/**
 * For each pair, the span start and end are taken from the range's first and last values. Text
 * gets normalColor, and when a ClickableSpan is given it gets that span too. The builder is set on
 * the TextView and also returned.
 */
fun TextView.showDiffColorText(
    str: String,
    normalColor: Int,
    vararg textRangeArray: Pair<IntRange, ClickableSpan?>,
): SpannableStringBuilder {

    var sp = SpannableStringBuilder(str)

    textRangeArray.forEach {
        sp.setSpan(ForegroundColorSpan(normalColor), it.first.first, it.first.last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        it.second?.let { clickableSpan ->
            this.movementMethod = LinkMovementMethod.getInstance()
            this.highlightColor = Color.TRANSPARENT

            sp.setSpan(clickableSpan, it.first.first, it.first.last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    text = sp
    return sp
}


/**
 * For example, "…?width=300&height=200" gives "300:200". If either parameter is missing or empty,
 * the result is "1:1".
 */
fun String.getUrlPicRation (): String {
    Uri.parse(this).run {
        if (this.getQueryParameter("width")?.isNotEmpty() == true
            && this.getQueryParameter("height")?.isNotEmpty() == true
        ) {
            return "${this.getQueryParameter("width")?.toInt()}:${
                this.getQueryParameter(
                    "height"
                )?.toInt()
            }"
        } else {
            return "1:1"
        }
    }
}

/**
 * The sources are tried in order: IMEI (API 26 and up), then the legacy deviceId, then ANDROID_ID.
 * If all are empty, a UUID is stored under the "deviceId" preference and reused. So the result
 * ends up non-empty, and on a given install it stays stable once the stored UUID is used.
 */
@SuppressLint("MissingPermission", "HardwareIds")
fun Context.getDeviceId(): String? {
    var deviceId: String? = null
    try {
        val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            deviceId = tm.imei
        }
        if (deviceId.isNullOrEmpty()) {
            deviceId = tm.deviceId
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    if (deviceId.isNullOrEmpty()) {
        deviceId = Settings.System.getString(contentResolver, Settings.System.ANDROID_ID)
    }

    if (deviceId.isNullOrEmpty()) {
        deviceId = SPUtils.getInstance().getString("deviceId")
        if (deviceId.isNullOrEmpty()) {
            deviceId = UUID.randomUUID().toString()
            SPUtils.getInstance().put("deviceId", deviceId)
        }
    }

    return deviceId
}

/**
 * Four MAC sources are tried in turn. A later source is used only while the result is empty or
 * equals "02:00:00:00:00:00", and that same value is returned when all of them give nothing.
 */
fun Context.getMacAddress(): String? {
    var macAddress = MacUtil.getMacBusybox()
    if (macAddress.isNullOrEmpty()|| macAddress == "02:00:00:00:00:00") {
        macAddress = MacUtil.getMacWIFI(this)
    }
    if (macAddress.isNullOrEmpty()|| macAddress == "02:00:00:00:00:00") {
        macAddress = MacUtil.getMacCAT()
    }
    if (macAddress.isNullOrEmpty()|| macAddress == "02:00:00:00:00:00") {
        macAddress = MacUtil.getMacNET()
    }
    if (macAddress.isNullOrEmpty()) {//临时适配个不能获取macAddress的设备
        macAddress = "02:00:00:00:00:00"
    }
    return macAddress
}

/**
 * Only LinearLayoutManager is handled; other layout managers never trigger block.
 */
fun RecyclerView.addLoadMoreListener(block:() -> Unit) {
    this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Checking on SCROLL_STATE_IDLE makes block run once per scroll that comes to rest,
            // not on every scroll frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE)
            {
                layoutManager?.run {
                    when (this) {
                        is LinearLayoutManager -> {
                            val lastPosition = findLastCompletelyVisibleItemPosition()
                            // Fires when the last fully visible position equals itemCount-1. If
                            // there is no adapter, the comparison against null is false. If the
                            // adapter is empty, itemCount-1 is -1, which matches the no-position
                            // result, so block runs.
                            if (lastPosition == this@addLoadMoreListener.adapter?.itemCount?.minus(1)) {
                                block()
                            }
                        }
                    }
                }
            }
        }
    })
}

// 从末尾逐个去掉字符，直到UTF-8字节数不超过maxByte
fun String.getMaxByteStr(maxByte: Int): String = run {
    // The check runs on UTF-8 bytes. For example, "ab你" with maxByte=4 is 5 bytes (1+1+3), so one
    // char is dropped and "ab" (2 bytes) is returned. A maxByte of 0 or less shrinks the string to
    // empty.
    var str = this
    while (true) {
        val bytes = str.toByteArray()
        if (bytes.size <= maxByte || str.isEmpty()) {
            return@run str
        } else {
            str = str.substring(0, str.length - 1);
        }
    }
    return@run str
}

/**
 * The positive button opens the activity named "ApplicationCoinRechargeActivity" through TUICore.
 * Tapping outside the dialog or tapping cancel only closes it.
 */
fun Context.showRechargeDialog(msg: String){
    TUIKitDialog(this)
        .builder()
        .setCancelable(true)
        .setCancelOutside(true)
        .setTitle("通知")
        .setDialogWidth(0.75f)
        .setContent(msg)
        .setPositiveButton("去充值") { _ ->
            TUICore.startActivity(this,"ApplicationCoinRechargeActivity",null)
        }
        .setNegativeButton(
            getString(com.tencent.qcloud.tuicore.R.string.cancel),
            null)
        .show()
}

/**
 * Opens the full-screen preview at index over dataList, using GlideEngine2 to load images.
 */
fun Activity.startPreview (dataList: ArrayList<LocalMedia>, index: Int) {
    PictureSelector.create(this)
        .openPreview()
        .setImageEngine(GlideEngine2.createGlideEngine())
        // 外部预览图片监听，比如外部Adapter需要区刷新，或者需要处理被删除的图片数据
        .setExternalPreviewEventListener(object : OnExternalPreviewEventListener{
            override fun onPreviewDelete(position: Int) {
                // 如果需要删除，要把列表也同时进行删除。其他图形、视频等也是同样的方式处理
            }


            // Returning false means the long-press download is not handled here.
            override fun onLongPressDownload(context: Context?, media: LocalMedia?): Boolean {
                return false
            }

        })
        .startActivityPreview(index, false, dataList)
}

/**
 * Wraps each path string in a LocalMedia with only path set, then calls the ArrayList overload.
 */
fun Activity.startPreview (dataList: List<String>, index: Int) {
    ArrayList<LocalMedia>().run {
        dataList.forEach {
            this.add(LocalMedia().apply { path = it })
        }
        startPreview(this, index)
    }
}

// The same helpers called with the receiver as first argument (the form many callers use).
@JvmName("toHttpStrOf") fun toHttpStr(str: String?) = str.orEmpty().toHttpStr()
/**
 * The JvmName gives this top-level form a JVM method name that does not clash with the extension's
 * static form, which has the same parameter list.
 */
@JvmName("isImageOf") fun isImage(media: LocalMedia) = media.isImage()
@JvmName("visibiltyOf") fun visibilty(view: View, visibility: Boolean) = view.visibilty(visibility)
@JvmName("canToFriendDetailOf") fun canToFriendDetail(str: String) = str.canToFriendDetail()
/**
 * A null string counts as not a phone number.
 */
@JvmName("isPhoneNumOf") fun isPhoneNum(str: String?) = str?.isPhoneNum() == true
/**
 * Forwards to the extension and returns null under the same conditions.
 */
@JvmName("createGridPicOf") fun createGridPic(urls: Collection<String>, defaultBitmap: Bitmap? = null) = urls.createGridPic(defaultBitmap)
@JvmName("getUrlPicRationOf") fun getUrlPicRation(str: String) = str.getUrlPicRation()
@JvmName("getMaxByteStrOf") fun getMaxByteStr(str: String, maxByte: Int) = str.getMaxByteStr(maxByte)
@JvmName("showRechargeDialogOf") fun showRechargeDialog(context: Context, msg: String) = context.showRechargeDialog(msg)
@JvmName("startPreviewOf") fun startPreview(activity: Activity, dataList: ArrayList<LocalMedia>, index: Int) = activity.startPreview(dataList, index)
/**
 * Nulls become empty paths before the preview list is built.
 */
@JvmName("startPreviewOfUrls") fun startPreview(activity: Activity, dataList: List<String?>, index: Int) = activity.startPreview(dataList.map { it.orEmpty() }, index)

// LocalMedia.isImage / isVideo read as properties.
val LocalMedia.isImage: Boolean @JvmName("isImageValue") get() = isImage()
/**
 * The JvmName on the getter keeps it from clashing with the extension functions of the same name.
 */
val LocalMedia.isVideo: Boolean @JvmName("isVideoValue") get() = isVideo()

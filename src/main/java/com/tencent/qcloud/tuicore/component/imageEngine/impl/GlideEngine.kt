package com.tencent.qcloud.tuicore.component.imageEngine.impl

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.util.TypedValue
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.tencent.qcloud.tuicore.R
import com.tencent.qcloud.tuicore.ServiceInitializer
import java.io.File

/**
 * The kit's image loading through Glide: pictures and avatars into views, video first frames, and
 * blocking loads of a bitmap or of the downloaded file for worker threads.
 */
object GlideEngine {

    /** Loads a url, a local path or a content uri string; an empty one shows nothing. */
    @JvmStatic
    fun loadImage(imageView: ImageView?, url: String?) {
        if (imageView == null || !canLoad(imageView)) return
        Glide.with(imageView).load(url).into(imageView)
    }

    /** As [loadImage], with [placeholder] shown while loading and when the load fails. */
    @JvmStatic
    fun loadImage(imageView: ImageView?, url: String?, @DrawableRes placeholder: Int) {
        if (imageView == null || !canLoad(imageView)) return
        Glide.with(imageView).load(url)
            .apply(RequestOptions().placeholder(placeholder).error(placeholder).fallback(placeholder))
            .into(imageView)
    }

    /** Shows a bitmap already in memory, dropping any load still running for the view. */
    @JvmStatic
    fun loadImage(imageView: ImageView?, bitmap: Bitmap?) {
        if (imageView == null) return
        if (canLoad(imageView)) Glide.with(imageView).clear(imageView)
        imageView.setImageBitmap(bitmap)
    }

    /**
     * Shows a drawable resource, dropping any load still running for the view. A theme attribute
     * (e.g. R.attr.core_default_user_icon) is resolved to the drawable the theme gives it.
     */
    @JvmStatic
    fun loadImage(imageView: ImageView?, resId: Int) {
        if (imageView == null) return
        if (canLoad(imageView)) Glide.with(imageView).clear(imageView)
        val drawableId = resolveDrawable(imageView.context, resId)
        if (drawableId != 0) {
            imageView.setImageResource(drawableId)
        } else {
            imageView.setImageDrawable(null)
        }
    }

    /**
     * Loads a user's avatar, the default user icon standing in while loading or when there is
     * none; [radius] (px) rounds the corners of the picture.
     */
    @JvmStatic
    @JvmOverloads
    fun loadUserIcon(imageView: ImageView?, url: String?, radius: Int = 0) {
        if (imageView == null || !canLoad(imageView)) return
        val defaultIcon = resolveDrawable(imageView.context, R.attr.core_default_user_icon)
            .takeIf { it != 0 } ?: R.drawable.core_default_user_icon
        var options = RequestOptions()
            .placeholder(defaultIcon)
            .error(defaultIcon)
            .fallback(defaultIcon)
        if (radius > 0) {
            options = options.transform(CenterCrop(), RoundedCorners(radius))
        }
        Glide.with(imageView).load(if (url.isNullOrEmpty()) null else url).apply(options).into(imageView)
    }

    /** Shows the first frame of a video (a url or a local path). */
    @JvmStatic
    fun loadVideoCover(imageView: ImageView?, url: String?) {
        if (imageView == null || !canLoad(imageView)) return
        Glide.with(imageView).load(url)
            .apply(RequestOptions.frameOf(0).centerCrop())
            .into(imageView)
    }

    /** Blocking: the picture at [url] scaled to fit [size] x [size] px. Call off the main thread. */
    @JvmStatic
    fun loadBitmap(url: String?, size: Int): Bitmap = loadBitmap(url, size, size)

    /**
     * Blocking: the picture at [url] decoded to fit [width] x [height] px (Int.MIN_VALUE for both
     * keeps the original size). Throws when it cannot be loaded. Call off the main thread.
     */
    @JvmStatic
    fun loadBitmap(url: String?, width: Int, height: Int): Bitmap {
        return Glide.with(ServiceInitializer.getAppContext())
            .asBitmap()
            .load(url)
            .submit(width, height)
            .get()
    }

    /**
     * Blocking: the file Glide downloaded for [url] (its cached original, e.g. a GIF kept
     * animated). Throws when it cannot be loaded. Call off the main thread.
     */
    @JvmStatic
    fun getGifFile(url: String?): File {
        return Glide.with(ServiceInitializer.getAppContext())
            .downloadOnly()
            .load(url)
            .submit()
            .get()
    }

    /** Glide refuses loads for a finished activity; such views are left as they are. */
    private fun canLoad(imageView: ImageView): Boolean {
        val activity = findActivity(imageView.context) ?: return true
        return !activity.isFinishing && !activity.isDestroyed
    }

    private fun findActivity(context: Context?): Activity? {
        var current = context
        while (current != null) {
            if (current is Activity) return current
            current = (current as? ContextWrapper)?.baseContext
        }
        return null
    }

    private fun resolveDrawable(context: Context, resId: Int): Int {
        if (resId == 0) return 0
        val type = try {
            context.resources.getResourceTypeName(resId)
        } catch (e: Exception) {
            return resId
        }
        if (type != "attr") return resId
        val value = TypedValue()
        return if (context.theme.resolveAttribute(resId, value, true)) value.resourceId else 0
    }
}

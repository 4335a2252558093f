package com.tencent.qcloud.tuicore

import android.content.Context
import android.util.TypedValue

/**
 * Reads the kit's theme attributes (core_title_bar_bg, core_default_user_icon...) from the
 * context's theme.
 */
object TUIThemeManager {

    /** The resource id the attribute points at in the theme, 0 when the theme does not set it. */
    @JvmStatic
    fun getAttrResId(context: Context, attrId: Int): Int {
        val typedValue = TypedValue()
        if (!context.theme.resolveAttribute(attrId, typedValue, true)) return 0
        return typedValue.resourceId
    }
}

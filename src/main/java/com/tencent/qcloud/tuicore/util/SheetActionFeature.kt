package com.tencent.qcloud.tuicore.util

/**
 * Implementers return their action's label through getActionText.
 */
interface SheetActionFeature {
    fun getActionText(): String
}

package com.tencent.qcloud.tuicore.util

/**
 * Implementers return their action's label through actionText (getActionText() on the JVM).
 */
interface SheetActionFeature {
    val actionText: String
}

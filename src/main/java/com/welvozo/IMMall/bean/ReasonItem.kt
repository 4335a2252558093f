/*
 * Holds one refund reason with flags saying whether proof or a description is required.
 */
package com.welvozo.IMMall.bean

import com.tencent.qcloud.tuicore.util.SheetActionFeature

class ReasonItem(
    val proofRequired: Boolean,
    val reasonId: String,
    val reasonText: String,
    val refundDescRequired: Boolean
) : SheetActionFeature {
    /**
     * Reads reasonText on each access, so the action text always equals it.
     */
    override val actionText: String
        get() = reasonText
}

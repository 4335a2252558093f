/*
 * Pairs an express company's code with its name, and supplies the name as its action-sheet text.
 */
package com.welvozo.IMMall.bean

import com.tencent.qcloud.tuicore.util.SheetActionFeature

data class ExpressCompany(
    val companyCode: String,
    val companyName: String
): SheetActionFeature {
    override val actionText: String
        get() = companyName
}

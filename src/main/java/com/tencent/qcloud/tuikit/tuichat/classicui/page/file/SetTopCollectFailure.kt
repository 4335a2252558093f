/*
 * Posts false to setTopLV when the set-top call fails and ignores msg and code.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

internal class SetTopCollectFailure(private val model: CollectionViewModel) : (String, Int) -> Unit {

    override fun invoke(msg: String, code: Int) {
        model.setTopLV.value = false
    }
}

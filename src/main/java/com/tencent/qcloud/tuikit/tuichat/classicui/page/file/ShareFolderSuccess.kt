/*
 * Publishes the response's data to shareFolderLV, so observers receive the share entries the
 * server returned for the requested folder ids.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuikit.tuichat.bean.ShareFolderBean

internal class ShareFolderSuccess(private val model: CollectionViewModel):(BaseResult<List<ShareFolderBean>>)-> Unit {

    override fun invoke(it: BaseResult<List<ShareFolderBean>>) {
        model.shareFolderLV.value = it.data
    }
}

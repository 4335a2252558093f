/*
 * Sets up the star toggle for one folder. The folder's id and the requested isTop flag are sent to
 * starFolder, and both handlers get the same item so that starLV observers learn which folder was
 * affected.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuikit.tuichat.bean.FolderBean
import com.tencent.qcloud.tuikit.tuichat.util.NetApi

internal class StarFolderRequest(
    private val item : FolderBean,
    private val isTop : Boolean,
    private val model: CollectionViewModel
) : (RetrofitDSL<BaseResult<Any>>) -> Unit {

    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) = retrofit.run {

        setApi(Net.create(NetApi::class.java).starFolder(mapOf("id" to item.id,"isTop" to isTop)))
        onSuccess(StarFolderSuccess(item,isTop,model))
        onFail(StarFolderFailure(model,item))
    }
}

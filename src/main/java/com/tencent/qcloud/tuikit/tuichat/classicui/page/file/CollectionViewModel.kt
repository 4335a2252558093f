package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import androidx.lifecycle.MutableLiveData
import com.tencent.qcloud.tuikit.tuichat.bean.MapLocation

class CollectionViewModel : BaseViewModel() {
    val createFolderLV = MutableLiveData<Boolean>()

    /**
     * images and videos default to null, and the activity passes neither. Success is reported
     * through createFolderLV.
     */
    fun createFolder(
        description: String?,
        name: String,
        images: List<String>? = null,
        videos: List<String>? = null,
        location: MapLocation?,
        folderId: Long?
    ) {
        CreateFolderRequest(
            description, name, images, videos, location, folderId
        ).invoke {
            onSuccess(CreateFolderSuccess(createFolderLV))
            onFail(BaseViewModelFailure)
        }
    }
}

/*
 * Receives the gallery picks and drops null entries. It adds the rest to the adapter's list, at
 * the end when the add tile is last and at the front otherwise, then refreshes the grid and
 * notifies the listener.
 */
package com.welvozo.IMMall.friendgroup.adapter

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.tencent.qcloud.tuicore.util.isVideo

class SelectionResultCallback(val adapter: AddPictureAdapter):
    OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia?>) {
        if (result.isEmpty()) {
            return
        }
        val newDatas = arrayListOf<LocalMedia>()
        result.forEach {
            if (it != null) {
                newDatas.add(it)
            }
        }
        if (!newDatas.isEmpty()){
            // In choose mode 3, a video as the first pick caps the adapter at one item, which
            // hides the add tile.
            if (adapter.chooseMode == 3){
                if (newDatas[0].isVideo){
                    adapter.realMax = 1
                }
            }
        }
        if (adapter.isLastAdd){
            adapter.datas.addAll(newDatas)
        }else{
            adapter.datas.addAll(0, newDatas)
        }

        adapter.notifyDataSetChanged()
        if (adapter.onPictureChangeListener != null) {
            adapter.onPictureChangeListener!!.onChange()
        }
    }

    /**
     * A cancelled pick leaves the adapter unchanged.
     */
    override fun onCancel() {}
}

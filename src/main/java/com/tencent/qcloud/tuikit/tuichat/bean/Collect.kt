/*
 * Holds one collected item whose JSON content string Gson turns into a file, location or sound
 * message only when that view is first read. Each view keeps its result in a private field and
 * returns it on later reads.
 */
package com.tencent.qcloud.tuikit.tuichat.bean

import com.google.gson.Gson
import com.tencent.qcloud.tuikit.tuichat.bean.message.FileMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.SoundMessage
import java.io.Serializable

data class Collect(val collectFolderId: Long, val content: String, val createTime: String, val delFlag: Int,
                   val id: Long, val type: Int, var remark: String, var rank: Int) : Serializable {

    /**
     * Fields declared in the class body, like these caches, are left out of the data class equals,
     * hashCode and copy.
     */
    private var fileMessage: FileMessageBean?=null
    private var mapLocation: MapLocation?=null
    var localFilePath: String?=null
    var localVidelThumPath: String?=null
    val file: FileMessageBean?
        get() {
            // If fromJson returns null, the cache stays null and the next read parses again.
            if (fileMessage == null){
                val gson = Gson()
                fileMessage = gson.fromJson(content, FileMessageBean::class.java)
            }
            return fileMessage
        }
    val location: MapLocation?
        get() {
            if (mapLocation == null){
                val gson = Gson()
                mapLocation = gson.fromJson(content, MapLocation::class.java)
            }
            return mapLocation
        }

    private var cachedSoundMessage: SoundMessage? = null
    val soundMessage: SoundMessage?
        get() {
            val gson = Gson()
            // 如果缓存中没有数据，则进行转换
            if (cachedSoundMessage == null) {
                cachedSoundMessage = gson.fromJson(content, SoundMessage::class.java)
            }
            return cachedSoundMessage
        }
}

package com.tencent.qcloud.tuikit.tuichat.component.face

/**
 * A tab of the face panel. groupID 0 is the emoji group, 1 the collected sticker images, 2 the
 * quick phrases (both of those load their faces from the server).
 */
class FaceGroup(
    var groupID: Int,
    var type: Type,
    var title: String,
    var faceGroupIconUrl: String = ""
) {
    var pageColumnCount: Int = 8
    /** Whether the tab shows the recently used faces above the others. */
    var isHasRecent: Boolean = false
    /** Whether the tab shows the send / delete menu (for typing into the input). */
    var isMenue: Boolean = false
    /** Whether the panel's height can be dragged on this tab. */
    var isResize: Boolean = false
    var faces: MutableList<ChatFace>? = mutableListOf()
    var recentData: MutableList<ChatFace>? = mutableListOf()

    /** Puts face first among the recent ones (once), keeping at most one row of them. */
    fun saveRecentData(face: ChatFace) {
        val recent = recentData ?: mutableListOf<ChatFace>().also { recentData = it }
        recent.removeAll { it.faceKey == face.faceKey }
        recent.add(0, face)
        while (recent.size > pageColumnCount) {
            recent.removeAt(recent.size - 1)
        }
    }
}

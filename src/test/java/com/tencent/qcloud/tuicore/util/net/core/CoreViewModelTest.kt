/*
 * Drives the complaint screen end to end under Robolectric, against the stub server that
 * ServerRule holds. Each test signs a user in, opens ComplainActivity with a target id and a
 * reason, puts pictures straight into the screen's AddPictureAdapter list, types the details and
 * taps the confirm view. The first test checks the toast, the RESULT_OK result and the complaint
 * the server stored. The second checks both validation toasts, and that a failed upload leaves the
 * screen open with nothing stored. pick needs the screen from openComplaint, because it reads that
 * screen's adapter.
 */
package com.tencent.qcloud.tuicore.util.net.core

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.qcloud.tuicore.component.addpicture.AddPictureAdapter
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.Session
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.friendgroup.ComplainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Complaints with pictures (CoreViewModel.complaint) as the moments' complaint screen sends them. */
@RunWith(RobolectricTestRunner::class)
class CoreViewModelTest {
    /**
     * The rule's server receives the registration, the picture uploads and the complaint; the
     * assertions read its stored complaints and its base URL.
     */
    @get:Rule
    val rule = ServerRule()

    private val app = RuntimeEnvironment.getApplication()

    /** The complaint screen as FriendGroupMangerActivity opens it with the chosen reason. */
    private fun openComplaint(): Activity =
        Phone.start(Intent(app, ComplainActivity::class.java)
            .putExtra("targetId", 77L).putExtra("complainReason", "色情低俗")).get().also { Phone.current = it }

    /** The picture the gallery handed back. */
    private fun pick(screen: Activity, file: File) {
        // The cast throws ClassCastException if rvList is backed by any adapter other than
        // AddPictureAdapter.
        val grid = screen.findViewById<RecyclerView>(ViewIds.rvList).adapter as AddPictureAdapter
        // The entry is appended to datas with no adapter notify call, so only code that reads
        // datas sees it, not the grid's rows; path and realPath both name the same file.
        grid.datas.add(LocalMedia().apply { path = file.path; realPath = file.path; mimeType = "image/png" })
    }

    /**
     * A real 12x12 RGB PNG, so an upload sends decodable image bytes; ImageIO replaces any earlier
     * file of the same name.
     */
    private fun png(name: String) = File(app.cacheDir, name).also {
        ImageIO.write(BufferedImage(12, 12, BufferedImage.TYPE_INT_RGB), "png", it)
    }

    private fun sure(screen: Activity) = Phone.click(screen.window.decorView, ViewIds.tvSure)

    @Test
    fun complaintWithPicturesReachesTheServer() {
        val me = Session.registerAndSignIn(rule.server, "13800000051")
        val screen = openComplaint()
        pick(screen, png("proof1.png"))
        pick(screen, png("proof2.png"))
        Phone.type(screen.window.decorView, ViewIds.editContent, "发布虚假广告")
        sure(screen)

        // The upload and the request run off the tap, so the toast and result are read only once
        // the screen is finishing.
        Phone.waitUntil { screen.isFinishing }
        assertEquals("投诉成功", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // single() fails on zero or on more than one stored complaint, so a double submit also
        // fails here.
        val complaint = rule.server.complaints().single()
        assertEquals(me.user.id, complaint["userId"])
        assertEquals("发布虚假广告", complaint["details"])
        assertEquals("色情低俗", complaint["reason"])
        // The id went in as the Long 77 but comes back from the server as the string "77".
        assertEquals("77", complaint["targetId"])
        val images = complaint["images"] as List<*>
        assertEquals(2, images.size)
        // Every image must now be a URL under the server's files/ path, which means each local
        // file was uploaded before the complaint was sent.
        assertTrue(images.all { (it as String).startsWith(rule.server.baseUrl() + "files/") })
    }

    @Test
    fun complaintNeedsPictureAndTextAndStaysOpenWhenAnUploadFails() {
        Session.registerAndSignIn(rule.server, "13800000052")
        val screen = openComplaint()
        Phone.type(screen.window.decorView, ViewIds.editContent, "骚扰")
        // There is text but no picture yet, and the picture check answers first.
        sure(screen)
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast())

        // The file is created and then deleted, so the list is no longer empty but that entry's
        // upload has nothing to read.
        pick(screen, png("gone.png").also { it.delete() })
        Phone.type(screen.window.decorView, ViewIds.editContent, "")
        // With a picture present and the text cleared, the text check now answers.
        sure(screen)
        assertEquals("请输入投诉内容", ShadowToast.getTextOfLatestToast())

        Phone.type(screen.window.decorView, ViewIds.editContent, "骚扰")
        sure(screen)
        val progress = screen.findViewById<View>(com.tencent.qcloud.tuicore.R.id.progressContair)
        // The progress container comes from tuicore's own R rather than ViewIds; once it hides,
        // the failed upload has ended.
        Phone.waitUntil { !progress.isShown }
        assertFalse(screen.isFinishing)
        assertTrue(rule.server.complaints().isEmpty())
    }
}

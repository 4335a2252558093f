/*
 * Drives the moment publishing screen under Robolectric against the rule's stub server, then
 * checks what the task queue does with the upload once the screen has closed. Each test signs a
 * fresh account in and calls publish, which types the text, puts a generated PNG straight into the
 * picture grid's data and taps the right title button. The test then polls the server's
 * own-moments list and the per-user task string kept in SPUtils. On success the moment reaches the
 * server and its text leaves storage. On failure the text stays stored and nothing is published.
 */
package com.welvozo.IMMall.bean.task

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.qcloud.tuicore.util.SPUtils
import com.tencent.qcloud.tuicore.util.net.Net
import com.welvozo.IMMall.DemoApplication
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.ServerRule
import com.welvozo.IMMall.Session
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.bean.FriendGroupInfo
import com.welvozo.IMMall.friendgroup.PublicActivity
import com.welvozo.IMMall.friendgroup.adapter.AddPictureAdapter
import com.welvozo.IMMall.utils.ImMallApi
import com.welvozo.lanma.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class TaskManagerTest {
    @get:Rule
    val rule = ServerRule()

    private val app = RuntimeEnvironment.getApplication()

    /** Signs in as the login screen leaves the app (IM login, then onLoginSuccess). */
    private fun signIn(mobile: String): Session.Account =
        Session.registerAndSignIn(rule.server, mobile).also { DemoApplication.instance().onLoginSuccess() }

    /** Writes the moment on the publish screen with one picture the gallery handed back, and taps 发布. */
    private fun publish(text: String, picture: File): Activity {
        // The new screen is made Phone.current, as Find.next also does for every screen it starts.
        val screen = Phone.start(Intent(app, PublicActivity::class.java)).get().also { Phone.current = it }
        Phone.type(screen.window.decorView, ViewIds.editContent, text)
        val grid = screen.findViewById<RecyclerView>(ViewIds.rvList).adapter as AddPictureAdapter
        // The picture goes into the adapter's list directly rather than through the gallery, with
        // path and realPath both set to the file. No notify call follows, so only the data
        // changes, not the drawn rows.
        grid.datas.add(LocalMedia().apply { path = picture.path; realPath = picture.path; mimeType = "image/png" })
        Phone.click(screen.window.decorView, R.id.tvRight)
        return screen
    }

    /**
     * Writes to the same cache file on every call, so png(30, 20) gives a 30×20 image, and that
     * size comes back in the picture URL checked below.
     */
    private fun png(width: Int, height: Int) = File(app.cacheDir, "moment.png").also {
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", it)
    }

    /**
     * Reads the first page of ten of the signed-in user's own moments. Null rows become an empty
     * list, while a null body fails the test at the !!.
     */
    private fun myMoments(): List<FriendGroupInfo> = Net.create(ImMallApi::class.java)
        .listMomentsByMe(mapOf("pageNum" to 0, "pageSize" to 10)).execute().body()!!.rows.orEmpty()

    /**
     * Reads the string the task queue keeps under "userTask" plus the user id, or empty when that
     * key holds nothing. Tests only check whether it contains a moment's text.
     */
    private fun storedTasks(userId: String) = SPUtils.getInstance().getString("userTask$userId", "")

    @Test
    fun momentWithAPictureUploadsThenPublishesAfterTheScreenCloses() {
        val me = signIn("13800000041")
        // The screen is already finishing right after the tap, before any upload has run.
        assertTrue(publish("今天天气不错", png(30, 20)).isFinishing)

        // Polls until both the upload and the publish have reached the server.
        Phone.waitUntil { myMoments().isNotEmpty() }
        val moment = myMoments().single()
        assertEquals("今天天气不错", moment.textContent)
        val image = moment.imageList!!.single()
        // The URL must point into the stub server's files path and carry the 30×20 size as its
        // query. The URL itself is the assertion message.
        assertTrue(image, image.startsWith(rule.server.baseUrl() + "files/") && image.endsWith("?width=30&height=20"))
        // The stored task is dropped only after the whole task is done, so this waits too instead
        // of asserting at once.
        Phone.waitUntil { !storedTasks(me.user.id).contains("今天天气不错") }
    }

    @Test
    fun failedUploadKeepsTheTaskStoredForTheUser() {
        val me = signIn("13800000042")
        val failed = ArrayList<Task>()
        val listener = object : TaskListener {
            override fun onAdd(task: Task) {}
            override fun onCancel(task: Task) {}
            override fun onComplete(task: Task) {}
            override fun onFail(task: Task) { failed.add(task) }
        }
        TaskManager.addListener(listener)
        try {
            // The file is deleted before publishing, so the upload finds nothing to read and the
            // task fails.
            publish("图片丢了", png(8, 8).also { it.delete() })
            Phone.waitUntil { failed.isNotEmpty() }
        } finally {
            // Removed even when the wait fails, so the listener does not stay registered with
            // TaskManager for later tests.
            TaskManager.removeListener(listener)
        }
        // After the failure the task text is still stored for this user, and no moment reached the
        // server.
        assertTrue(storedTasks(me.user.id).contains("图片丢了"))
        assertTrue(myMoments().isEmpty())
    }
}

package com.welvozo.IMMall.store

import android.app.Activity
import android.content.Intent
import android.os.Looper
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.graphics.Rect
import org.robolectric.shadows.ShadowDialog
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.util.net.Net
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.utils.ImMallApi
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Small screen helpers for the store, wallet, deposit and supplier tests. */
internal object Kit {
    val api: ImMallApi get() = Net.create(ImMallApi::class.java)

    /** A delivery address, as the address screen adds one; returns its id. */
    fun address(name: String, mobile: String = "13800000001"): Long {
        api.addUserAddress(mapOf("name" to name, "phone" to mobile, "address" to "$name 的家",
            "provinceId" to 11, "cityId" to 1101, "areaId" to 1101, "streetId" to 1101)).execute()
        return api.listUserAddresses().execute().body()!!.data.last().id
    }

    /** Orders as the confirm-order screen does; [shop]: the shop the buyer came through. */
    fun order(spu: Long, sku: Long, address: Long, count: Int = 1, shop: String? = null): String {
        val body = mutableMapOf<String, Any?>("buyCount" to count, "skuId" to sku, "spuId" to spu,
            "userAddressId" to address, "source" to 0)
        if (shop != null) body["distributionUserId"] = shop.toLong()
        return api.createGoodOrder(body).execute().body()!!.data
    }

    fun setPayPassword(pwd: String) =
        api.setPayPassword(mapOf("payPassword" to pwd, "payPasswordAgain" to pwd)).execute()

    fun orders() = api.listOrders(mapOf("pageNum" to 0, "pageSize" to 20)).execute().body()!!.rows!!

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Phone.waitUntil, but the main looper's clock runs on (frames, animations, delays happen). */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) = Phone.waitUntil(timeoutMs, 50, done)

    /** Waits until [text] is shown (in the activity or a dialog over it). */
    fun see(activity: Activity, text: String) {
        Phone.current = activity
        waitUntil { texts(activity).any { it.contains(text) } }
    }

    /** Lets an animated refresh close before the next tap. */
    fun settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    fun waitToast(text: String) = waitUntil { toast() == text }

    /** Text views shown and (partly) on screen, not on a pager's off-screen page. */
    private fun shown(view: View): List<TextView> = when {
        !view.isShown || !view.getGlobalVisibleRect(Rect()) -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
        view is TextView && view.text.isNotEmpty() -> listOf(view)
        else -> emptyList()
    }

    /** The texts on screen: the activity's and those of the dialogs shown over it. */
    fun texts(activity: Activity? = Phone.current): List<String> =
        (listOfNotNull(activity?.window?.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }
            .mapNotNull { it.window?.decorView }).flatMap { shown(it) }.map { it.text.toString() }

    private fun find(activity: Activity, text: String): View? =
        shown(Phone.top(activity)!!).firstOrNull { it.text.toString() == text }

    /** The list row showing [text] (to use its own buttons), or the text itself outside lists. */
    fun row(activity: Activity, text: String): View {
        var v: View = find(activity, text) ?: error("no $text: ${texts(activity)}")
        while (v.parent is View && v.parent !is RecyclerView) v = v.parent as View
        return if (v.parent is RecyclerView) v else find(activity, text)!!
    }

    /** Taps the view showing exactly [text]; in a list, [row] taps its row. */
    fun tap(activity: Activity, text: String, row: Boolean = true) {
        Phone.current = activity
        waitUntil { find(activity, text) != null }
        (if (row) row(activity, text) else find(activity, text)!!).performClick()
        waitUntil { true }
    }

    private val controllers = HashMap<Activity, ActivityController<Activity>>()

    private fun open(intent: Intent): Activity {
        val controller = Phone.start(intent)
        controllers[controller.get()] = controller
        return controller.get().also { Phone.current = it }
    }

    /** Opens the screen [from] just started, as Android would. */
    fun next(from: Activity): Activity {
        waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        // startActivity is logged as a start for result too (code -1): drop it there as well.
        if (shadowOf(from).peekNextStartedActivityForResult()?.intent === intent) shadowOf(from).nextStartedActivityForResult
        return open(intent)
    }

    /** Opens the screen [from] started for a result, leaving the result unanswered. */
    fun nextForResult(from: Activity): Activity {
        waitUntil { shadowOf(from).peekNextStartedActivityForResult() != null }
        return open(shadowOf(from).nextStartedActivityForResult.intent)
    }

    /** Opens the screen [from] started for a result; once [use] has it finish, hands the result back. */
    fun forResult(from: Activity, use: (Activity) -> Unit) {
        waitUntil { shadowOf(from).peekNextStartedActivityForResult() != null }
        val started = shadowOf(from).nextStartedActivityForResult
        val back = controllers[from]
        back?.pause()?.stop()
        val screen = open(started.intent)
        use(screen)
        waitUntil { screen.isFinishing }
        shadowOf(from).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        back?.restart()?.resume()
        Phone.current = from
        waitUntil { true }
    }

    fun start(cls: Class<out Activity>, build: Intent.() -> Unit = {}): Activity =
        open(Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls).apply(build))
}

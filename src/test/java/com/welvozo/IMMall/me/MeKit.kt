package com.welvozo.IMMall.me

import android.app.Activity
import android.content.Intent
import android.os.Looper
import java.time.Duration
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuicore.bean.UserBean
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.api.UserApi
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.main.HomeActivity
import com.welvozo.IMMall.utils.ImMallApi
import com.welvozo.lanma.R
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/** Helpers of the me-tab tests: drive HomeActivity's 5th tab and the screens it opens. */
internal object MeKit {
    fun openMeTab(): HomeActivity {
        val home = Phone.start(Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)).get() as HomeActivity
        Phone.current = home
        Phone.click(home.window.decorView, ViewIds.myself_btn_group)
        return home
    }

    /** The me tab's own views (the other tabs reuse some of its ids). */
    fun meView(home: HomeActivity): View {
        var v: View = home.findViewById(R.id.tagSysMsg)
        while (v.id != R.id.refreshLayout) v = v.parent as View
        return v
    }

    /** Starts the screen [from] just opened, with the intent it built, and checks its class. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component?.className)
        @Suppress("UNCHECKED_CAST")
        val started = (Phone.start(intent).get() as T).also { Phone.current = it }
        startedBy[started] = intent
        // Lets delayed starts (pull-to-refresh's automatic first load) run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return started
    }

    private val startedBy = java.util.WeakHashMap<Activity, Intent>()

    /** Hands [child]'s result back to [parent], as returning from a screen started for a result does. */
    fun returnResult(parent: Activity, child: Activity) {
        shadowOf(parent).receiveResult(startedBy[child], shadowOf(child).resultCode, shadowOf(child).resultIntent)
        Phone.current = parent
        Phone.waitUntil { true }
    }

    fun root(a: Activity): View = a.window.decorView

    fun click(a: Activity, id: Int) = Phone.click(Phone.top(a)!!, id)

    fun type(a: Activity, id: Int, text: String) = Phone.type(Phone.top(a)!!, id, text)

    /** Taps row [pos] of the list [listId] once it has been drawn. */
    fun clickRow(root: View, listId: Int, pos: Int) {
        val list = root.findViewById<RecyclerView>(listId)
        list.scrollToPosition(pos)
        Phone.waitUntil { list.findViewHolderForAdapterPosition(pos) != null }
        list.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        Phone.waitUntil { true }
    }

    /** Flips the switch of row [pos] of the settings-style list (as a tap does). */
    fun tapSwitch(root: View, pos: Int) {
        val list = root.findViewById<RecyclerView>(ViewIds.rvList)
        Phone.waitUntil { list.findViewHolderForAdapterPosition(pos) != null }
        list.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(R.id.btnSwitch).performClick()
        Phone.waitUntil { true }
    }

    /** Waits until a toast with [text] has been shown (a later toast may already cover it). */
    fun waitToast(text: String) = Phone.waitUntil { ShadowToast.showedToast(text) }

    fun waitText(text: String) = Phone.waitUntil { Phone.texts().contains(text) }

    /** The signed-in user as the server now holds it. */
    fun serverUser(): UserBean = Net.create(UserApi::class.java).getUserInfo().execute().body()!!.data

    private val api get() = Net.create(ImMallApi::class.java)

    fun setPayPassword(pwd: String) {
        api.setPayPassword(mapOf("payPassword" to pwd, "payPasswordAgain" to pwd)).execute()
    }

    /** Buys coin package [pkg] and has the payment provider report it paid. */
    fun buyCoins(server: StubServer, pkg: Int) {
        val orderNo = api.createCoinOrder(mapOf("coinPackageId" to pkg)).execute().body()!!.data.toString()
        check(server.payCoinOrder(orderNo))
    }
}

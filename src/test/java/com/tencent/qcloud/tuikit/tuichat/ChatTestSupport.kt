package com.tencent.qcloud.tuikit.tuichat

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMStore
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIC2CChatActivity
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.Session
import com.welvozo.IMMall.main.HomeActivity
import com.welvozo.IMMall.utils.ImMallApi
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.time.Duration

/** Steps the chat tests share: the home screen, rows found by their text, other users talking. */
object Chat {
    /** The home screen as the login opens it; its first tab is the conversation list. */
    fun home(): Activity =
        Phone.start(Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)).get()
            .also { Phone.current = it }

    /** The visible view showing exactly [text] (dialogs first, then [activity]). */
    fun find(activity: Activity?, text: String): View? {
        val roots = listOfNotNull(Phone.dialog()?.window?.decorView, activity?.window?.decorView)
        return roots.firstNotNullOfOrNull { find(it, text) }
    }

    private fun find(view: View, text: String): View? = when {
        !view.isShown -> null
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        view is TextView && view.text.toString() == text -> view
        else -> null
    }

    /** Taps the view showing [text], or the nearest clickable view holding it (a list row). */
    fun tap(activity: Activity?, text: String, long: Boolean = false) {
        await { find(activity, text) != null }
        var v: View = find(activity, text)!!
        // Screens started earlier are no longer news: what this tap starts comes next.
        if (activity != null) while (shadowOf(activity).nextStartedActivity != null) continue
        if (long) {
            while (!v.performLongClick()) v = v.parent as View
        } else {
            while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
            v.performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Like Phone.waitUntil, but lets the clock run too (pull-to-refresh and other timed steps). */
    fun await(timeoutMs: Long = 10_000, done: () -> Boolean) = Phone.waitUntil(timeoutMs, 200, done)

    /** Lets a pull-to-refresh that just loaded finish its closing animation (it ignores refreshes till then). */
    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

    /** The row of a list (the child of a RecyclerView) that shows [text]. */
    fun row(activity: Activity, text: String): View {
        await { find(activity, text) != null }
        var v: View = find(activity, text)!!
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /** Taps the home title bar's ＋ and the entry [id] of the menu it opens. */
    fun homeMenu(home: Activity, id: Int) {
        Phone.click(home.window.decorView, com.welvozo.lanma.R.id.ivMainMore)
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts the screen [from] last asked for, and makes it the current one. */
    fun next(from: Activity): Activity = Phone.open(from).second

    /** The chat with [peer] as the contact screens open it (ContactStartChatUtils: type 1). */
    fun c2c(peer: Session.Account): Activity = Phone.start(
        Intent(RuntimeEnvironment.getApplication(), TUIC2CChatActivity::class.java)
            .putExtra("chatType", 1).putExtra("chatId", peer.user.id).putExtra("chatName", peer.user.nickName)
    ).get().also { Phone.current = it }

    /** [sender] sends [text] to the user [to] (or, with [group], to that group) as another phone would. */
    fun deliver(sender: String, text: String, to: String? = null, group: String? = null) {
        V2TIMStore.deliver(sender, V2TIMManager.getMessageManager().createTextMessage(text), to, group)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Gives the signed-in user a pay password and 60 coins, the way the wallet screens do. */
    fun fundWallet(server: StubServer, payPassword: String = "123456") {
        val api = Net.create(ImMallApi::class.java)
        api.setPayPassword(mapOf("payPassword" to payPassword, "payPasswordAgain" to payPassword)).execute()
        val order = api.createCoinOrder(mapOf("coinPackageId" to 1)).execute().body()!!.data.toString()
        check(server.payCoinOrder(order))
    }

    /** Two users: the peer is registered, [me] signed in. */
    fun twoUsers(server: StubServer): Pair<Session.Account, Session.Account> {
        val peer = Session.register(server, "13800000002", "小王")
        val me = Session.registerAndSignIn(server, "13800000001")
        return me to peer
    }
}

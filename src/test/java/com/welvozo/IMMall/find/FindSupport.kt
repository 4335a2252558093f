package com.welvozo.IMMall.find

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvozo.IMMall.Phone
import com.welvozo.IMMall.Session
import com.welvozo.IMMall.ViewIds
import com.welvozo.IMMall.main.HomeActivity
import com.welvozo.IMMall.utils.ImMallApi
import com.tencent.qcloud.tuicore.util.net.Net
import com.welvozo.lanma.R
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.time.Duration

/** Steps shared by the tests of the find tab: its circles and its moments. */
internal object Find {
    /** Like Phone.waitUntil, but lets the clock run, so delayed posts and animations (pull-to-refresh) finish. */
    fun await(done: () -> Boolean) {
        Phone.waitUntil(stepMs = 100, done = done)
        settle()
    }

    /** Lets a second pass, as a user would before the next tap, so pull-to-refresh animations end. */
    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    fun shows(text: String) = Phone.texts().any { it.contains(text) }

    /** Signs [account] in, opens the home screen's find tab (tab 1 = moments) and returns it. */
    fun open(account: Session.Account, tab: Int = 0): Activity {
        Session.signIn(account)
        val home = Phone.start(Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)).get()
        Phone.current = home
        Phone.click(home.window.decorView, ViewIds.btn_find)
        // The circles tab loads first; a tab switch while it refreshes would not start another.
        settle()
        await { findFragment(home).smartRefreshLayout!!.state == com.scwang.smart.refresh.layout.constant.RefreshState.None }
        if (tab == 1) Phone.click(home.window.decorView, ViewIds.tvTabFriendGroup)
        return home
    }

    /** Taps the find tab's "+" and, on the circles tab, an entry of its menu; starts the screen opened. */
    fun more(home: Activity, entry: Int? = null): Activity {
        Phone.click(home.window.decorView, R.id.ivFindMore)
        if (entry != null) {
            val popup: PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
            popup.contentView.findViewById<View>(entry).performClick()
        }
        return next(home)
    }

    /** Starts the screen [from] asked for last; [result] gets the request if it waits for a result. */
    fun next(from: Activity, result: ((Intent) -> Unit)? = null): Activity {
        val forResult = shadowOf(from).nextStartedActivityForResult
        val intent = forResult?.intent ?: shadowOf(from).nextStartedActivity
        if (forResult != null) result?.invoke(forResult.intent)
        return Phone.start(intent!!).get().also { Phone.current = it }
    }

    /** Shown screens wait with a progress view over them; this waits until it goes. */
    fun loaded(a: Activity) = await { a.findViewById<View>(R.id.progressContair)?.isShown != true }

    /** Taps [id], opens the screen asked a result of, lets [act] work in it, and hands its result back. */
    fun pick(from: Activity, id: Int, act: (Activity) -> Unit) {
        Phone.click(from.window.decorView, id)
        var request: Intent? = null
        val child = next(from) { request = it }
        act(child)
        await { child.isFinishing }
        shadowOf(from).receiveResult(request!!, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        Phone.current = from
        Phone.waitUntil { true }
    }

    fun findFragment(home: Activity): FindFragment =
        (home as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.filterIsInstance<FindFragment>().single()

    fun sure() = Phone.click(Phone.top()!!, R.id.dialog_sure_btn)

    /** The shown TextView (not a field being typed in) whose text contains [text], or null. */
    fun find(root: View, text: String): TextView? = when {
        !root.isShown -> null
        root is TextView && root !is android.widget.EditText && root.text.toString().contains(text) -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), text) }
        else -> null
    }

    fun view(root: View, text: String): TextView =
        find(root, text) ?: error("nothing shows $text; screen shows: ${Phone.texts()}")

    /** The list row (a RecyclerView child) that shows [text]. */
    fun row(root: View, text: String): View {
        var v: View = view(root, text)
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    fun tap(root: View, text: String) {
        row(root, text).performClick()
        Phone.waitUntil { true }
    }

    /** Calls the app's REST API as [account] (another user's doings, made outside the screen under test). */
    fun <T> api(account: Session.Account, call: ImMallApi.() -> retrofit2.Call<T>): T =
        Session.withToken(account.token) { Net.create(ImMallApi::class.java).call().execute().body()!! }

    fun account(server: StubServer, mobile: String, nick: String) = Session.register(server, mobile, nick)
}

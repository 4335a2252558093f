package com.welvozo.IMMall

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.tencent.imsdk.v2.V2TIMStore
import com.tencent.qcloud.tuicore.TUILogin
import com.tencent.qcloud.tuicore.bean.IMLoginUserInfo
import com.tencent.qcloud.tuicore.bean.UserBean
import com.tencent.qcloud.tuicore.interfaces.TUICallback
import com.tencent.qcloud.tuicore.util.ActivityUtils
import com.tencent.qcloud.tuicore.util.SPUtils
import com.tencent.qcloud.tuicore.util.UserManager
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.api.UserApi
import com.welvozo.IMMall.utils.ImMallApi
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Runs the REST server stand-in on the port the app's setting names, fresh for each test, and lets
 * the IM stand-in check signatures against it and the one-tap login stand-in's carrier issue its
 * tokens to it. Gives the device an ANDROID_ID, as a phone has (Robolectric leaves it unset).
 */
class ServerRule : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        server = StubServer(StubServer.DEFAULT_PORT)
        server.start()
        V2TIMStore.reset()
        // Screens of earlier tests are never destroyed under Robolectric: the app's list forgets them.
        (ActivityUtils::class.java.getDeclaredField("activities").apply { isAccessible = true }
            .get(null) as MutableList<*>).clear()
        V2TIMStore.setUserSigVerifier { userId, sig -> server.checkUserSig(userId, sig) }
        server.setIm { op, args -> com.tencent.imsdk.v2.V2TIMServerBridge.call(op, args) }
        PhoneNumberAuthHelper.setCarrier { token, mobile -> server.addCarrierToken(token, mobile) }
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "5f2c8a1e9b7d3046")
    }

    override fun after() {
        server.stop()
    }
}

/** Drives the app the way the phone's launcher and a user's taps would, and reads its screen. */
object Phone {
    /** Starts the manifest's launcher activity. */
    fun launch(): ActivityController<Activity> {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return start(intent)
    }

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): ActivityController<Activity> {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup()
    }

    /**
     * Runs the main looper until [done] holds, while background calls (HTTP, IO) finish. With
     * [stepMs], the looper's clock also runs on by that much each pass (frames, animations, delays).
     */
    fun waitUntil(timeoutMs: Long = 10_000, stepMs: Long = 0, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            if (stepMs > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
            else shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out; screen shows: ${texts()}" }
            Thread.sleep(20)
        }
    }

    /** Starts what [from] asked for last and returns it with the intent it was started by. */
    fun open(from: Activity): Pair<Intent, Activity> {
        waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        return intent to start(intent).get().also { current = it }
    }

    /** Hands the result [child] finished with back to [caller], which started it by [intent]. */
    fun returnResult(caller: Activity, intent: Intent, child: Activity) {
        waitUntil { child.isFinishing }
        shadowOf(caller).receiveResult(intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        current = caller
    }

    fun dialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    /** The window on top: the latest shown dialog, or the activity. */
    fun top(activity: Activity? = null): View? =
        dialog()?.window?.decorView ?: activity?.window?.decorView

    fun click(root: View, id: Int) {
        val view = root.findViewById<View>(id)
        check(view != null && view.isShown) { "no visible view $id; screen shows: ${texts()}" }
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun type(root: View, id: Int, text: String) {
        root.findViewById<TextView>(id).text = text
    }

    var current: Activity? = null

    /** Every visible text of the activity [current] and of the dialogs shown over it. */
    fun texts(activity: Activity? = current): List<String> {
        val roots = listOfNotNull(activity?.window?.decorView) +
            ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }
        return roots.flatMap { visibleTexts(it) }
    }

    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** Draws the activity's window and the dialogs over it into a PNG. */
    fun screenshot(activity: Activity, file: File) {
        val decor = activity.window.decorView
        val width = decor.width.coerceAtLeast(1)
        val height = decor.height.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        decor.draw(canvas)
        for (dialog in ShadowDialog.getShownDialogs().filter { it.isShowing }) {
            val view = dialog.window?.decorView ?: continue
            canvas.drawColor(0x66000000)
            canvas.save()
            canvas.translate((width - view.width) / 2f, (height - view.height) / 2f)
            view.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/**
 * A user signed in the way the login screen leaves the app: the REST token saved, the profile
 * saved, and the IM session open. Accounts are made through the app's own API on the server
 * stand-in, with the SMS code the server logs.
 */
object Session {
    class Account(val mobile: String, val token: String, val imSign: String, val user: UserBean)

    fun register(server: StubServer, mobile: String, nickName: String = "用户" + mobile.takeLast(4),
                 password: String = "abc123"): Account {
        val api = Net.create(ImMallApi::class.java)
        api.sendLoginOrRegisterSmsCode(mobile).execute()
        val login = api.loginByCode(mapOf("mobile" to mobile, "code" to server.lastSmsCode(mobile),
            "deviceId" to "", "macAddress" to "")).execute().body()!!.data
        val user = withToken(login.access_token) {
            api.finishAppUserInfo(mapOf("nickName" to nickName, "password" to password, "headImage" to "")).execute()
            Net.create(UserApi::class.java).getUserInfo().execute().body()!!.data
        }
        return Account(mobile, login.access_token, login.im_sign, user)
    }

    /** Runs [call] as the user of [token] (another user's doings, outside the screen under test). */
    fun <T> withToken(token: String, call: () -> T): T {
        val previous = SPUtils.getInstance().getString("userToken")
        SPUtils.getInstance().put("userToken", token, true)
        try {
            return call()
        } finally {
            SPUtils.getInstance().put("userToken", previous, true)
        }
    }

    /** Makes [account] the signed-in user of this app. */
    fun signIn(account: Account) {
        SPUtils.getInstance().put("userToken", account.token, true)
        UserManager.saveUserInfo(account.user)
        IMLoginUserInfo.getInstance().userId = account.user.id
        IMLoginUserInfo.getInstance().userSig = account.imSign
        IMLoginUserInfo.getInstance().isAutoLogin = true
        var done = false
        TUILogin.login(RuntimeEnvironment.getApplication(), DemoApplication.instance().getSdkAppId(),
            account.user.id, account.imSign, object : TUICallback() {
                override fun onSuccess() { done = true }
                override fun onError(errorCode: Int, errorInfo: String) = error("IM login: $errorInfo")
            })
        Phone.waitUntil { done }
    }

    fun registerAndSignIn(server: StubServer, mobile: String): Account =
        register(server, mobile).also { signIn(it) }
}

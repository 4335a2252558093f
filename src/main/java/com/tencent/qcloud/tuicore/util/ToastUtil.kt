package com.tencent.qcloud.tuicore.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.tencent.qcloud.tuicore.ServiceInitializer

/**
 * Toasts from any thread; the toast is shown on the main thread. Empty messages are not shown.
 */
object ToastUtil {

    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun toastShortMessage(message: String?) = show(message, Toast.LENGTH_SHORT)

    @JvmStatic
    fun toastLongMessage(message: String?) = show(message, Toast.LENGTH_LONG)

    private fun show(message: String?, duration: Int) {
        if (message.isNullOrEmpty()) return
        val action = Runnable {
            Toast.makeText(ServiceInitializer.getAppContext(), message, duration).show()
        }
        if (Looper.myLooper() == Looper.getMainLooper()) action.run() else handler.post(action)
    }
}

package com.tencent.qcloud.tuicore.util

import android.content.Context
import android.content.SharedPreferences
import com.tencent.qcloud.tuicore.ServiceInitializer

/**
 * SharedPreferences wrapper. getInstance() is the app's default file; getInstance(name, mode) a
 * named one. A put with commit = true writes synchronously, otherwise it is applied.
 */
class SPUtils private constructor(private val name: String, private val mode: Int) {

    /** Read from the running application each time (the platform caches the file). */
    private val sp: SharedPreferences
        get() = ServiceInitializer.getAppContext().getSharedPreferences(name, mode)

    fun getString(key: String): String = getString(key, "")

    fun getString(key: String, defaultValue: String): String =
        sp.getString(key, defaultValue) ?: defaultValue

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = sp.getBoolean(key, defaultValue)

    fun getFloat(key: String, defaultValue: Float): Float = sp.getFloat(key, defaultValue)

    fun put(key: String, value: String?, commit: Boolean = false) =
        save(sp.edit().putString(key, value), commit)

    fun put(key: String, value: Boolean, commit: Boolean = false) =
        save(sp.edit().putBoolean(key, value), commit)

    fun put(key: String, value: Float, commit: Boolean = false) =
        save(sp.edit().putFloat(key, value), commit)

    private fun save(editor: SharedPreferences.Editor, commit: Boolean) {
        if (commit) editor.commit() else editor.apply()
    }

    companion object {
        private const val DEFAULT_NAME = "immall_sp"
        private val instances = HashMap<String, SPUtils>()

        @JvmStatic
        fun getInstance(): SPUtils = getInstance(DEFAULT_NAME, Context.MODE_PRIVATE)

        @JvmStatic
        @Synchronized
        fun getInstance(name: String, mode: Int): SPUtils =
            instances.getOrPut(name) { SPUtils(name, mode) }
    }
}

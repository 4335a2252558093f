package com.tencent.qcloud.tuicore

import android.annotation.SuppressLint
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

/**
 * Holds the application context for kit code that has none at hand (dialogs, utilities, view
 * models). Declared in the manifest as a provider, it is created by the system before
 * Application.onCreate and keeps the context from then on. The provider serves no data.
 */
class ServiceInitializer : ContentProvider() {

    override fun onCreate(): Boolean {
        context?.let { init(it) }
        return true
    }

    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?
    ): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?
    ): Int = 0

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var appContext: Context? = null

        /**
         * Keeps the application context. The provider calls it at start-up; the application may
         * call it too, which helps hosts that create providers lazily.
         */
        @JvmStatic
        fun init(context: Context) {
            appContext = context.applicationContext ?: context
        }

        /**
         * The application context. Before the provider has run, it is taken from the running
         * process's application.
         */
        @JvmStatic
        fun getAppContext(): Context {
            appContext?.let { return it }
            val application = Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication")
                .invoke(null) as Context
            appContext = application
            return application
        }
    }
}

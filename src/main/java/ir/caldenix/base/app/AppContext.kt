/*
 * Keeps a process-wide handle to the Context that Android gives this content provider, so code
 * without a Context of its own can read it through the companion. The provider serves no data,
 * since query, type, insert, delete and update return null or zero. The handle stays null until
 * the system has created the provider and run onCreate.
 */
package ir.caldenix.base.app

import android.annotation.SuppressLint
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

class AppContext : ContentProvider() {

    companion object {
        /** The application context; null until the provider is created. */
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var context: Context? = null

        /**
         * Reads and writes the same backing field as context, as do instance, requireContext and
         * getApplicationContext, so all of them return the same value.
         */
        var appContext: Context?
            get() = context
            set(value) {
                context = value
            }

        val instance: Context?
            get() = context

        val requireContext: Context?
            get() = context

        fun getApplicationContext(): Context? = context
    }

    override fun onCreate(): Boolean {
        appContext = getContext()
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = 0
}

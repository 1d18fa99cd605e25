// Stand-in for part of the gallelio reader library (private, not served), written from the app's calls to it.
package com.gallelio

import android.os.Handler
import android.os.Looper
import java.io.File
import java.net.URL
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Reads a chapter's html from [url] (a file: or http: address) off the main thread and hands the
 * text, or the failure, to [callback] on the main thread. A cancelled task reports nothing.
 */
class HtmlTask {

    interface Callback {
        fun onLoaded(html: String?, url: String?)

        fun onLoadFailed(url: String?, error: Throwable?)
    }

    @JvmField
    var url: String? = null

    @JvmField
    var callback: Callback? = null

    @Volatile
    private var cancelled = false
    private var future: Future<*>? = null

    fun execute() {
        val address = url
        future = executor.submit {
            try {
                val html = read(address!!)
                mainHandler.post { if (!cancelled) callback?.onLoaded(html, address) }
            } catch (e: Exception) {
                mainHandler.post { if (!cancelled) callback?.onLoadFailed(address, e) }
            }
        }
    }

    fun cancel(mayInterrupt: Boolean) {
        cancelled = true
        future?.cancel(mayInterrupt)
    }

    private fun read(address: String): String =
        if (address.startsWith("file://")) File(address.removePrefix("file://")).readText()
        else if (address.startsWith("/")) File(address).readText()
        else URL(address).readText()

    companion object {
        private val executor = Executors.newCachedThreadPool()
        private val mainHandler = Handler(Looper.getMainLooper())
    }
}

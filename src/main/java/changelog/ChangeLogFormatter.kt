package changelog

import android.content.Context
import android.text.TextUtils

/**
 * Writes change-log entries as HTML for the change-log notice: per version, its name in bold and
 * a line per change. No entries give an empty text.
 */
object ChangeLogFormatter {

    @JvmStatic
    fun format(context: Context, entries: List<ChangeLogEntry>): String {
        val html = StringBuilder()
        for (entry in entries) {
            if (html.isNotEmpty()) html.append("<br/>")
            html.append("<b>").append(TextUtils.htmlEncode(entry.versionName ?: entry.versionCode.toString())).append("</b>")
            for (change in entry.changes.orEmpty()) {
                html.append("<br/>• ").append(TextUtils.htmlEncode(change))
            }
        }
        return html.toString()
    }
}

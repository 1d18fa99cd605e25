/*
 * A function object whose invoke runs one of two unrelated jobs, picked by the constructor's kind,
 * casting payload and argument to the types each job needs. The database job reads at most one
 * level row into a DbLevel, or null, and closes the statement in finally. The font job writes the
 * chosen font into the reader's JSON config, saves it, and posts a change event. It then reapplies
 * the config and pushes the new font name into each loaded page's web view through a JavaScript
 * call.
 */
package app.content.store

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import org.greenrobot.eventbus.EventBus
import app.db.model.DbLevel
import app.reading.FontFace
import app.reading.ReaderConfig
import com.gallelio.ui.folio.activity.FolioActivity
import com.gallelio.view.FolioWebView
import com.gallelio.view.ReaderView
import java.util.Locale
import org.json.JSONException

// kind 0 loads one level by id; any other kind applies the chosen reader font.
class FontOrLevelQueryTask(@JvmField val payload: Any?, @JvmField val kind: Int) : (Any?) -> Any? {
    override operator fun invoke(param: Any?): Any? {
        if (kind == 0) {
            val statement = (param as SQLiteConnection).prepare("SELECT * FROM level WHERE id = ?")
            val id = payload as String?
            var level: DbLevel? = null
            try {
                // A null id binds without error, but id = NULL matches no row, so the result is
                // null.
                if (id == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindText(1, id)
                }
                // Indexes are looked up by column name before stepping, so the query fails at once
                // if the table lacks any of these columns.
                val idIndex = getColumnIndexOrThrow(statement, "id")
                val courseIdIndex = getColumnIndexOrThrow(statement, "course_id")
                val titleSlIndex = getColumnIndexOrThrow(statement, "title_sl")
                val titleTlIndex = getColumnIndexOrThrow(statement, "title_tl")
                val levelTagIndex = getColumnIndexOrThrow(statement, "level_tag")
                val listOrderIndex = getColumnIndexOrThrow(statement, "list_order")
                // Only the first row is read, since id is looked up for a single level; with no
                // row, level stays null.
                if (statement.step()) {
                    val levelId = if (statement.isNull(idIndex)) null else statement.getText(idIndex)
                    val courseId = if (statement.isNull(courseIdIndex)) null else statement.getText(courseIdIndex)
                    val titleSl = if (statement.isNull(titleSlIndex)) null else statement.getText(titleSlIndex)
                    val titleTl = if (statement.isNull(titleTlIndex)) null else statement.getText(titleTlIndex)
                    val levelTag = if (statement.isNull(levelTagIndex)) null else statement.getText(levelTagIndex)
                    // list_order gets no null check, and the Long is narrowed to Int by keeping
                    // its low 32 bits, so 4294967297 would become 1.
                    val listOrder = statement.getLong(listOrderIndex).toInt()
                    level = DbLevel(levelId, courseId, titleSl, titleTl, levelTag, listOrder)
                }
            } finally {
                statement.close()
            }
            // Either the mapped DbLevel or null when no row matched.
            return level
        } else {
            val font = param as FontFace
            val config = payload as ReaderView
            val origFontFace = config.config
            try {
                // If put throws JSONException, the save and the event are both skipped, but the
                // config is still applied below.
                origFontFace.json.put("font", font.name)
                origFontFace.save()
                EventBus.getDefault().post(ReaderConfig.FontChangedEvent())
            } catch (e: JSONException) {
                Unit
            }
            // Runs whether or not the save succeeded, so the view always picks up the current
            // config.
            config.applyConfig(config.config)
            val activity: FolioActivity = config.activity
            val fontFace = config.config.fontFace
            val vp = activity.pager
            if (vp != null) {
                // Fragments are fetched by spine index; a missing fragment, or one with no media
                // overlay, is skipped.
                for (j in 0 until vp.spineItems.size) {
                    val client = vp.fragments.get(j)
                    if (client != null && client.mediaOverlay != null) {
                        val webview1 = client.views.webView as FolioWebView
                        // The font name is lowercased with the default locale and placed in a
                        // single-quoted JavaScript string argument.
                        webview1.loadUrl("javascript:setFontName('" + fontFace.name.lowercase(Locale.getDefault()) + "')")
                    }
                }
            }
            return Unit
        }
    }
}

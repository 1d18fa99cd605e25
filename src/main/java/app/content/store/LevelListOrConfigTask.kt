/*
 * A function object whose invoke runs one of several unrelated jobs, picked by the constructor's
 * kind, casting payload and argument to the types each job needs. The database job returns a
 * course's level ids in list order and closes its statement in finally. The profile jobs only set
 * a consent mode field on the payload screen. The reader job saves the current font size into the
 * JSON config, posts a change event, reapplies the config, and has the activity apply the size.
 */
package app.content.store

import androidx.sqlite.SQLiteConnection
import org.greenrobot.eventbus.EventBus
import app.profile.ConsentMode
import app.reading.ReaderConfig
import com.gallelio.ui.folio.activity.FolioActivity
import com.gallelio.view.ReaderView
import ir.caldenix.profile.ui.RegisterMobileBottomSheet
import ir.caldenix.profile.ui.VerifyMobileFragment
import org.json.JSONException

// kind 0 lists level ids of a course, 1 and 2 switch a profile screen to consent mode,
// any other kind applies the reader font size.
class LevelListOrConfigTask(@JvmField val payload: Any?, @JvmField val kind: Int) : (Any?) -> Any? {
    override operator fun invoke(param: Any?): Any? {
        return when (kind) {
            0 -> {
                val s = (param as SQLiteConnection).prepare("SELECT id FROM level WHERE course_id = ? ORDER BY list_order")
                val courseId = payload as String?
                try {
                    // A null course id matches no row, so the result is an empty list.
                    if (courseId == null) {
                        s.bindNull(1)
                    } else {
                        s.bindText(1, courseId)
                    }
                    val ids = ArrayList<String?>()
                    // Steps until rows run out; ids arrive sorted ascending by list_order.
                    while (s.step()) {
                        // Column 0 is the single selected id, and a null id is added as null.
                        val t = if (s.isNull(0)) null else s.getText(0)
                        ids.add(t)
                    }
                    // An empty list is returned, not null, when the course has no levels.
                    ids
                } finally {
                    s.close()
                }
            }
            1 -> {
                val reg = payload as RegisterMobileBottomSheet
                reg.mode = ConsentMode.CONSENT
                Unit
            }
            2 -> {
                val att = payload as VerifyMobileFragment
                att.smsMode = ConsentMode.CONSENT
                Unit
            }
            else -> {
                val config = payload as ReaderView
                val origFontFace = config.config
                try {
                    // Stores the config's own current font size value; a JSONException skips the
                    // save and the event.
                    origFontFace.json.put("font_size", origFontFace.fontSize.value)
                    origFontFace.save()
                    EventBus.getDefault().post(ReaderConfig.FontSizeChangedEvent())
                } catch (e: JSONException) {
                    Unit
                }
                config.applyConfig(config.config)
                val activity: FolioActivity = config.activity
                // The activity applies the size directly after the config is reapplied, whether or
                // not the save succeeded.
                activity.applyFontSize(config.config.fontSize)
                Unit
            }
        }
    }
}

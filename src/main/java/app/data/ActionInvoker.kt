/*
 * Bundles four unrelated actions in one function object selected by caseId; receiver and argument
 * are cast to what that case needs, and p is the object it acts on. Case 0 writes a string
 * preference, case 1 updates one item row, case 2 loads a lesson's stories, and any other caseId
 * refreshes a profile form's gender field and submit button. Types that don't match the chosen
 * case make the casts fail at run time.
 */
package app.data

import androidx.datastore.preferences.core.MutablePreferences
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import app.account2.Gender
import app.account2.getLabel
import app.content.store.ItemDaoImpl
import app.course.StoryType
import app.databinding.ProfileCompleteBinding
import app.db.model.DbItem
import app.db.model.DbStory
import ir.caldenix.profile.ui.ProfileCompleteFragment

class ActionInvoker(
    val caseId: Int,
    val receiver: Any?,
    val argument: Any?,
) : (Any?) -> Any? {
    override fun invoke(p: Any?): Any? = when (caseId) {
        0 -> kotlin.run {
            val preferences = p as MutablePreferences
            val store = receiver as PreferenceStore
            val value = argument as String
            // The value is put into the mutable preferences before store.update receives both, so
            // the preferences passed on already hold it; this case returns null.
            preferences[PreferenceStore.VALUE_KEY] = value
            store.update(preferences, value)
            null
        }
        1 -> kotlin.run {
            val updateAdapter = (receiver as ItemDaoImpl).updateAdapter
            val _connection = p as SQLiteConnection
            val item = argument as DbItem
            // Sixteen placeholders, fifteen SET columns plus the id in WHERE, are filled by
            // updateAdapter.bind from the item; with OR ABORT a constraint violation makes step
            // throw and backs out the statement.
            _connection.prepare("UPDATE OR ABORT `item` SET `id` = ?,`dataset_version` = ?,`lesson_id` = ?,`story_id` = ?,`type` = ?,`title_sl` = ?,`title_tl` = ?,`icon` = ?,`hint` = ?,`passable` = ?,`is_free` = ?,`list_order` = ?,`data` = ?,`encoder` = ?,`resources` = ? WHERE `id` = ?").use {
                updateAdapter.bind(it, item)
                it.step()
            }
            // Result is the row count changed by this connection's last statement, 0 when no row
            // has the item's id.
            getTotalChangedRows(_connection)
        }
        2 -> kotlin.run {
            val _connection = p as SQLiteConnection
            val _stmtValue = _connection.prepare("SELECT * FROM story WHERE lesson_id = ? ORDER BY list_order").use {
                // A null lesson id binds SQL NULL, and since lesson_id = NULL is never true the
                // result is then an empty list.
                val lessonId = argument as String?
                if (lessonId == null) {
                    it.bindNull(1)
                } else {
                    it.bindText(1, lessonId)
                }
                // Column positions are looked up once before the loop; a missing column throws
                // before any row is read.
                val _columnIndexOfId = getColumnIndexOrThrow(it, "id")
                val _columnIndexOfLessonId = getColumnIndexOrThrow(it, "lesson_id")
                val _columnIndexOfType = getColumnIndexOrThrow(it, "type")
                val _columnIndexOfTitleSl = getColumnIndexOrThrow(it, "title_sl")
                val _columnIndexOfTitleTl = getColumnIndexOrThrow(it, "title_tl")
                val _columnIndexOfSubtitleSl = getColumnIndexOrThrow(it, "subtitle_sl")
                val _columnIndexOfSubtitleTl = getColumnIndexOrThrow(it, "subtitle_tl")
                val _columnIndexOfPassTime = getColumnIndexOrThrow(it, "pass_time")
                val _columnIndexOfListOrder = getColumnIndexOrThrow(it, "list_order")
                val _result = kotlin.collections.ArrayList<DbStory>()
                while (it.step()) {
                    val _item: DbStory
                    val _tmpId: String?
                    if (it.isNull(_columnIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = it.getText(_columnIndexOfId)
                    }
                    val _tmpLessonId: String?
                    if (it.isNull(_columnIndexOfLessonId)) {
                        _tmpLessonId = null
                    } else {
                        _tmpLessonId = it.getText(_columnIndexOfLessonId)
                    }
                    val _tmpType: StoryType?
                    val _tmp: String?
                    if (it.isNull(_columnIndexOfType)) {
                        _tmp = null
                    } else {
                        _tmp = it.getText(_columnIndexOfType)
                    }
                    _tmpType = if (_tmp != null) StoryType.fromValue(_tmp) else null
                    val _tmpTitleSl: String?
                    if (it.isNull(_columnIndexOfTitleSl)) {
                        _tmpTitleSl = null
                    } else {
                        _tmpTitleSl = it.getText(_columnIndexOfTitleSl)
                    }
                    val _tmpTitleTl: String?
                    if (it.isNull(_columnIndexOfTitleTl)) {
                        _tmpTitleTl = null
                    } else {
                        _tmpTitleTl = it.getText(_columnIndexOfTitleTl)
                    }
                    val _tmpSubtitleSl: String?
                    if (it.isNull(_columnIndexOfSubtitleSl)) {
                        _tmpSubtitleSl = null
                    } else {
                        _tmpSubtitleSl = it.getText(_columnIndexOfSubtitleSl)
                    }
                    val _tmpSubtitleTl: String?
                    if (it.isNull(_columnIndexOfSubtitleTl)) {
                        _tmpSubtitleTl = null
                    } else {
                        _tmpSubtitleTl = it.getText(_columnIndexOfSubtitleTl)
                    }
                    val _tmpPassTime: Int
                    // Integer columns are read as Long and narrowed with toInt, so a stored
                    // 2147483648 would become -2147483648.
                    _tmpPassTime = it.getLong(_columnIndexOfPassTime).toInt()
                    val _tmpListOrder: Int
                    _tmpListOrder = it.getLong(_columnIndexOfListOrder).toInt()
                    // Every text column must be non-NULL: a NULL id, lesson id, type, title or
                    // subtitle makes a !! assertion throw and the whole call fails with no partial
                    // list.
                    _item = DbStory(_tmpId!!, _tmpLessonId!!, _tmpType!!, _tmpTitleSl!!, _tmpTitleTl!!, _tmpSubtitleSl!!, _tmpSubtitleTl!!, _tmpPassTime, _tmpListOrder)
                    _result.add(_item)
                }
                // Rows keep the list_order sequence; the use block closes the statement before the
                // list is returned.
                _result
            }
            _stmtValue
        }
        else -> kotlin.run {
            // Every caseId other than 0, 1 and 2, negatives included, lands here; p may be null,
            // meaning no gender chosen.
            val gender = p as Gender?
            val binding = receiver as ProfileCompleteBinding
            binding.gender.setTag(ir.caldenix.R.id.image, gender)
            var text: String? = null
            val fragment = argument as ProfileCompleteFragment
            if (gender != null) {
                text = gender.getLabel(fragment.activity)
            }
            // With a null gender the text stays null, clearing the field instead of keeping the
            // old label.
            binding.gender.setText(text)
            // Submit is enabled whenever the button mode is NEXT, otherwise only when hasChanges()
            // is true.
            val enabled = fragment.submitButton == ProfileCompleteFragment.SubmitButton.NEXT || fragment.hasChanges()
            binding.submit.setEnabled(enabled)
            Unit
        }
    }
}

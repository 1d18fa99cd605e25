/*
 * Runs one of several callbacks chosen by kind, casting target and the argument to whatever that
 * branch needs. Kinds 3 and 2 take a SQLiteConnection: 3 deletes stories belonging to the course
 * id held in target, and 2 reads item rows into DbItem objects. Kind 1 turns a LoadResult code
 * into a toast on a FlashcardView. Kind 0 opens a flashcard from a clicked view's tag through a
 * LeitnerListFragment's view model. Any other kind refreshes a book detail screen from a read
 * position. A target or argument of the wrong type throws ClassCastException.
 */
package app.listeners

import android.view.View
import androidx.lifecycle.viewModelScope
import app.course.ExerciseType
import androidx.sqlite.SQLiteConnection
import app.db.model.DbItem
import androidx.room.util.getColumnIndexOrThrow
import kotlin.jvm.functions.Function1
import app.dictionary.CardChange
import reader.model.ReadPosition
import app.restore.LoadResult
import app.locale.LocaleConfig
import app.locale.TextFormatter
import app.toast.ToastUtils
import book.detail.BookFragment as DetailBookFragment
import ir.caldenix.R
import ir.caldenix.glossary.ui.LeitnerListFragment
import ir.caldenix.glossary.ui.view.FlashcardView
import kotlinx.coroutines.launch

class LambdaDispatcher
(val target: Any, val kind: Int) : Function1<Any?, Any?> {
    // The return value depends on kind: Unit for 3, 0 and the default branch, null for 1, and a
    // MutableList<DbItem> for 2.
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            3 -> {
                val a = p1 as SQLiteConnection
                // The nested subqueries go from course to level to lesson, so only stories whose
                // lesson sits in a level of the given course are removed.
                val c = a.prepare(
                        "\n" +
                                "        DELETE FROM story \n" +
                                "        WHERE lesson_id IN (\n" +
                                "            SELECT id FROM lesson \n" +
                                "            WHERE level_id IN (\n" +
                                "                SELECT id FROM level WHERE course_id = ?\n" +
                                "            )\n" +
                                "        )\n" +
                                "    ")
                val courseId = target as String?
                try {
                    // A null target binds SQL NULL, and since course_id = NULL is never true in
                    // SQL, no rows are deleted in that case.
                    if (courseId == null) {
                        c.bindNull(1)
                    } else {
                        c.bindText(1, courseId)
                    }
                    // A single step executes the DELETE; the finally block closes the statement
                    // even if binding or stepping throws.
                    c.step()
                    return Unit
                } finally {
                    c.close()
                }
            }
            2 -> {
                val a = p1 as SQLiteConnection
                val result1 = a.prepare("SELECT * FROM item WHERE item.encoder = ?")


                val lesson = mutableListOf<DbItem>()

                try {
                    // The only parameter is bound to the constant 1, so only rows whose encoder is
                    // 1 are read.
                    result1.bindInt(1, 1)


                    // Column positions are resolved by name once, before the loop, and reused for
                    // every row; a missing column throws here before any row is read.
                    val i = getColumnIndexOrThrow(result1, "id")

                    val i1 = getColumnIndexOrThrow(result1, "dataset_version")

                    val i2 = getColumnIndexOrThrow(result1, "lesson_id")

                    val i3 = getColumnIndexOrThrow(result1, "story_id")

                    val i4 = getColumnIndexOrThrow(result1, "type")

                    val i5 = getColumnIndexOrThrow(result1, "title_sl")

                    val i6 = getColumnIndexOrThrow(result1, "title_tl")

                    val i7 = getColumnIndexOrThrow(result1, "icon")

                    val i8 = getColumnIndexOrThrow(result1, "hint")

                    val i9 = getColumnIndexOrThrow(result1, "passable")

                    val i10 = getColumnIndexOrThrow(result1, "is_free")

                    val i11 = getColumnIndexOrThrow(result1, "list_order")

                    val i12 = getColumnIndexOrThrow(result1, "data")

                    val i13 = getColumnIndexOrThrow(result1, "encoder")

                    val i14 = getColumnIndexOrThrow(result1, "resources")

                    while (result1.step()) {
                        val tmpId = if (result1.isNull(i)) null else result1.getText(i)

                        val tmpDatasetVersion = result1.getLong(i1).toInt()

                        val tmpLesson_id = if (result1.isNull(i2)) null else result1.getText(i2)

                        val tmpStory_id = if (result1.isNull(i3)) null else result1.getText(i3)

                        val tmptype = if (result1.isNull(i4)) null else result1.getText(i4)
                        // The stored type text is converted through ExerciseType.fromValue, and
                        // only when it is not NULL.
                        val tmptypeVar = if (tmptype != null) {
                            ExerciseType.fromValue(tmptype)
                        } else {
                            null
                        }

                        val tmpTitle_sl = if (result1.isNull(i5)) null else result1.getText(i5)

                        val tmpTitle_tl = if (result1.isNull(i6)) null else result1.getText(i6)

                        val tmpIcon = if (result1.isNull(i7)) null else result1.getText(i7)

                        val tmpHint = if (result1.isNull(i8)) null else result1.getText(i8)

                        // Flags are stored as integers, and any non-zero value counts as true,
                        // e.g. 2 gives true and 0 gives false.
                        val tmppassable = result1.getLong(i9).toInt() != 0

                        val tmpIs_free = result1.getLong(i10).toInt() != 0

                        val tmpItem_order = result1.getLong(i11).toInt()

                        val tmpData = if (result1.isNull(i12)) null else result1.getText(i12)

                        val tmpEncoder = result1.getLong(i13).toInt()

                        val tmpResources = if (result1.isNull(i14)) null else result1.getText(i14)

                        // id, lesson_id, story_id and type are forced with !!, so a row with NULL
                        // in any of them throws NullPointerException and ends the read, while the
                        // finally block still closes the statement.
                        lesson.add(
                            DbItem(
                                id = tmpId!!,
                                datasetVersion = tmpDatasetVersion,
                                lessonId = tmpLesson_id!!,
                                storyId = tmpStory_id!!,
                                type = tmptypeVar!!,
                                titleSl = tmpTitle_sl,
                                titleTl = tmpTitle_tl,
                                icon = tmpIcon,
                                hint = tmpHint,
                                passable = tmppassable,
                                isFree = tmpIs_free,
                                listOrder = tmpItem_order,
                                data = tmpData,
                                encoder = tmpEncoder,
                                resources = tmpResources
                            )
                        )

                    }


                    return lesson

                } finally {

                    result1.close()

                }

            }
            1 -> {
                val a = p1 as LoadResult
                val resultCode = a.code
                val d = target as FlashcardView
                // Only codes 2001 and 2002 show a long toast; any other code shows nothing.
                if (resultCode == 2001) {
                    ToastUtils.showLongRes(d.context, R.string.dataset_error_missing)
                } else if (resultCode == 2002) {
                    ToastUtils.showLongRes(d.context, R.string.exercise_audio_list_empty)
                }
                return null
            }
            0 -> {
                val view = p1 as View
                // The tag is cast with as?, so clicks on views without a CardChange under
                // R.id.tag_data do nothing.
                val tag = view.getTag(R.id.tag_data) as? CardChange
                if (tag != null) {
                    val d = target as LeitnerListFragment
                    val c = d.viewModel
                    // openFlashcard runs as a coroutine in the view model's scope, so the click
                    // handler returns without waiting for it.
                    c.viewModelScope.launch { c.openFlashcard(tag) }
                }
                return Unit
            }
            else -> {
                val f = target as DetailBookFragment
                val vm = f.bookViewModel
                val book = vm.bookLiveData.value?.data
                val progress = (p1 as ReadPosition?)?.progress

                val binding = f.binding
                // Until the book's data is available nothing on screen changes; a null read
                // position is shown as progress 0.
                if (book != null) {
                    val safeProgress = progress ?: 0 // Ensure progress is not null

                    // Update the completion bar with progress
                    val bar = binding.completionBar
                    bar.setProgressCompat(safeProgress, true)

                    // Update progress percentage text
                    val progressPercentage = "${bar.progress}%"
                    // The label and the remaining count both read bar.progress after it is set,
                    // not safeProgress.
                    binding.publisherText.setText(progressPercentage)


                    // Update the remaining size based on word count
                    val remainingPercentage = 100 - bar.progress
                    // For example, progress 40 and wordsCount 50000 give remainingPercentage 60,
                    // 0.6 × 50000 = 30000 words, and 30000 / 100 = 300 is the value passed to
                    // R.string.book_size.
                    val wordRemainCount =
                        remainingPercentage / 100f * book.wordsCount.toFloat()
                    val finalCount =
                        f.requireActivity().getString(R.string.book_size, (wordRemainCount / 100).toInt())
                    // The formatted size string goes through TextFormatter.format with
                    // LocaleConfig.DEFAULT before it is shown in sizeText.
                    val wordRemainCountFinal =
                        TextFormatter.format(finalCount, LocaleConfig.DEFAULT)
                    binding.sizeText.setText(wordRemainCountFinal)

                }
                return Unit
            }
        }
    }
}

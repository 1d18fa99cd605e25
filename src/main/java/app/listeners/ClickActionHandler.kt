/*
 * Routes a click to one of three actions picked by the id given at construction. Id 0 plays a
 * sentence's audio through the sheet's shared player. Id 1 removes the book's like unless it is
 * explicitly false. Any other id runs the supplied function only while the practice button is in
 * NEXT mode. The target and argument are cast to the types each id expects, so a mismatched
 * pairing throws ClassCastException when the click happens.
 */
package app.listeners

import android.view.View
import app.audio.AudioPlayback
import app.databinding.BookDetailBinding
import app.databinding.PracticeButtonBinding
import app.glossary.model.WordProto
import app.routing.StorageDirs
import book.detail.BookFragment
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.glossary.ui.WordInContextBottomSheet

public class ClickActionHandler(
    @JvmField
    public val id: Int,

    @JvmField
    public val target: Any,

    @JvmField
    public val argument: Any?,
) : View.OnClickListener {
    public override fun onClick(view: View) {
        when (id) {
            0 -> {
                val sentence = argument as WordProto.Sentence
                val sheet = target as WordInContextBottomSheet
                // The player comes from WordInContextBottomSheet itself, not from this sheet
                // instance.
                val player = WordInContextBottomSheet.audioPlayer
                val activity = sheet.activity
                val audio = sentence.audio
                AudioPlayback.play(
                    player,
                    activity,
                    audio,
                    StorageDirs.resolve(sheet.activity, StorageDirs.AUDIO),
                    AudioCallback(sheet, 0),
                    8,
                )
            }
            1 -> {
                val button = (argument as BookDetailBinding).removeButton
                val fragment = target as BookFragment
                // The button is recorded on the fragment even when no like is removed.
                fragment.button = button
                val state = fragment.bookViewModel.likedLiveData.value
                // The like is removed when the state is null or its data is true or null, and only
                // an explicit false skips it.
                if (state?.data != false) {
                    fragment.bookViewModel.saveLike(fragment.bookId, false)
                }
            }
            else -> {
                val mode = ((target as PracticeButtonBinding).root as PracticeButton).mode
                // In any mode other than NEXT the click is ignored, and the argument is never cast
                // or invoked.
                when (mode) {
                    PracticeButton.PracticeButtonMode.NEXT -> {
                        (argument as Function0<*>).invoke()
                    }
                    else -> {}
                }
            }
        }
    }
}

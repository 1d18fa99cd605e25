/*
 * Handles clicks for two different screens, chosen by the invoker code, and recasts fragment, item
 * and holder for each one. Code 0 opens a DetailedBook from a BookFragment, passing the download
 * status tagged on the binding. Any other code drives a practice button in StoriesBinding: it runs
 * the action or verifies the chosen option, depending on the button's mode.
 */
package book.detail

import android.view.View
import reader.model.DetailedBook
import challenge.UserInput
import app.databinding.BookDetailBinding
import app.databinding.StoriesBinding
import ir.caldenix.content.learning.ui.view.PracticeButton.PracticeButtonMode
import ir.caldenix.data.FileDownloader2.DownloadStatus
import ir.caldenix.reader.R

class MultiClickListener(
    val fragment: Any,
    val item: Any,
    val holder: Any,
    val invoker: Int
) : View.OnClickListener {

    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View?) {
        when (invoker) {
            0 -> {
                val book = item as DetailedBook
                val fragment = fragment as BookFragment
                // The download state is read back from the tag stored on cancelButton under
                // R.id.tag_download_status.
                val status = (holder as BookDetailBinding).cancelButton.getTag(R.id.tag_download_status) as DownloadStatus
                fragment.openBook(book, status)
            }

            else -> {
                val binding = fragment as StoriesBinding
                val action = item as () -> Any?
                val verify = holder as (UserInput) -> Any?
                when (binding.practiceButton.mode) {
                    PracticeButtonMode.NEXT -> {
                        // Disabled before the action runs, so further taps do nothing until the
                        // button is enabled again.
                        binding.practiceButton.isEnabled = false
                        action()
                    }

                    PracticeButtonMode.CHECK -> {
                        val index = binding.choiceLayout.selectedIndex
                        // With no option selected, a tap in CHECK mode does nothing.
                        if (index != null) {
                            val input = UserInput.Select(index)
                            verify(input)
                        }
                    }

                    else -> {}
                }
            }
        }
    }
}

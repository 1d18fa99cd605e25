package book.detail

import android.view.View
import android.widget.CheckedTextView
import app.message.FileInfo

/**
 * The delete action of [BookOptionsSheet]: removes the book's downloaded files in the background.
 * A pinned book stays on the user's list; otherwise it is also taken off the list and the list is
 * loaded again. With no file info there is nothing to delete and the sheet stays as it is.
 */
class DeleteBookClickListener(
    private val sheet: BookOptionsSheet,
    private val bookTitle: String?,
    private val fileInfo: FileInfo?,
    private val pin: CheckedTextView,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val info = fileInfo ?: return
        val task = sheet.DeleteBookTask(bookTitle.orEmpty(), info, !pin.isChecked)
        task.callback = BookOptionsSheet.DeleteBookCallback(sheet)
        task.start(sheet.hostActivity)
    }
}

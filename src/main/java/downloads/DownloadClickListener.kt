package downloads

import android.view.View
import ir.caldenix.data.FileDownloader2.DownloadStatus
import ir.caldenix.reader.R
import ir.caldenix.reader.ui.view.ShelfView
import reader.model.MyBook

/**
 * The action button of a book on the user's shelf: acts on the book tagged on the row with the
 * download status last tagged on the button (download, cancel or open). Before any status is known
 * the tap does nothing.
 */
class DownloadClickListener(
    private val itemView: View,
    private val holder: ShelfView.DownloadViewHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        val book = itemView.getTag(R.id.tag_data) as? MyBook ?: return
        val state = v.getTag(R.id.tag_download_status) as? DownloadStatus ?: return
        holder.openBook(book, state)
    }
}

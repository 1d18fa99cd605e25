package app.listeners

import android.content.Intent
import android.view.View
import app.reader.adapter.TocAdapter
import app.reader.model.TocEntry

/**
 * The kind of [ClickHandler3] whose target is a library internal that R8 merged into the class
 * (the gallelio reader's table-of-contents item holder). Nothing in the app posts this kind and
 * the reader library holds this code, so the file is kept out of the build (README, "Kept out").
 */
internal fun ClickHandler3.onLibraryClick(view: View) {
    when (kind) {
        4 -> {
            val holder = target as TocAdapter.ItemViewHolder
            val value = holder.adapter.tocFragment
            if (value != null) {
                val position = holder.c()
                val bookItem = value.adapter.getItemAt(position) as TocEntry
                val intent = Intent()
                intent.putExtra("book_name", value.bookName)
                intent.putExtra("chapter", bookItem.link.g)
                // -1 is Activity.RESULT_OK. The result intent carries book_name and the chosen
                // chapter's link.
                value.activity.setResult(-1, intent)
                value.activity.finish()
            }
        }
    }
}

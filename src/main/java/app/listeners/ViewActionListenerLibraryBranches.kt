package app.listeners

import android.view.View
import app.tree.model.Item
import app.tree.ui.ItemAdapter

/**
 * The kind of [ViewActionListener] whose target is a library internal that R8 merged into the
 * class (2: media3-ui's player control view closing its settings window; 3: the reader library's
 * table-of-contents tree opening or closing a chapter). Nothing in the app posts
 * this kind and the served library holds this code, so the file is kept out of the build (README,
 * "Kept out").
 */
internal fun ViewActionListener.onLibraryClick(view: View) {
    when (kind) {
        2 -> {
            val listener = target as androidx.media3.ui.c_2.i_2
            val player = listener.`this$0$`.v0
            if (player != null && player.k0(29)) {
                val parameters = listener.`this$0$`.v0.Z()
                listener.`this$0$`.v0.I(parameters.a().d(3).g().b())
                listener.`this$0$`.y.dismiss()
            }
        }
            3 -> {
                val item = target as ItemAdapter.ItemHolder
                item.`this$0`.controller?.let {
                    val position = item.itemPosition()
                    val selectedItem = it.items.getItem(position) as Item
                    // Only items that have children can be toggled
                    if (!selectedItem.children.isNullOrEmpty()) {
                        it.items.toggleItem(position)
                    }
                }
            }
    }
}

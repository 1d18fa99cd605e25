package menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet listing the visible items of a menu resource, one row an item; a tap hands the
 * item to [listener], which decides whether to dismiss the sheet.
 */
class MenuBottomSheet : BottomSheetDialogFragment() {

    var listener: MenuSheet.Listener? = null

    /** A menu built by the caller, shown instead of the menu resource; [title] heads the list. */
    var preparedMenu: Menu? = null
    var title: CharSequence? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val menu: Menu = preparedMenu ?: PopupMenu(context, View(context)).menu.also {
            android.view.MenuInflater(context).inflate(requireArguments().getInt(ARG_MENU), it)
        }
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        title?.let { list.addView(TextView(context).apply { text = it }) }
        for (i in 0 until menu.size()) {
            val item: MenuItem = menu.getItem(i)
            if (!item.isVisible) continue
            val row = TextView(context)
            row.text = item.title
            row.isEnabled = item.isEnabled
            row.setOnClickListener { listener?.onMenuItemClick(this, item) }
            list.addView(row)
        }
        return list
    }

    companion object {
        private const val ARG_MENU = "menu"

        @JvmStatic
        fun newInstance(menuRes: Int, listener: MenuSheet.Listener): MenuBottomSheet =
            MenuBottomSheet().apply {
                arguments = Bundle().apply { putInt(ARG_MENU, menuRes) }
                this.listener = listener
            }
    }
}

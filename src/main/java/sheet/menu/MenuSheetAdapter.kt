/*
 * Feeds a bottom-sheet menu list in which each row shows one MenuItem's icon and title, with the
 * icon tinted by a colour resolved once from the theme. getView inflates the compact or regular
 * row layout and keeps a ViewHolder in the view's tag. Recycled rows reuse that holder, so they
 * skip repeated view lookups.
 */
package sheet.menu

import androidx.core.content.ContextCompat
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.util.TypedValue
import android.widget.BaseAdapter
import ir.caldenix.R

class MenuSheetAdapter(
    context: ContextThemeWrapper,
    val items: List<MenuItem>,
    val compact: Boolean,
) : BaseAdapter() {
    val inflater: LayoutInflater = LayoutInflater.from(context)
    val iconTint: Int

    init {
        val themeTypedValue = TypedValue()
        // theme attribute holding the icon tint
        context.theme.resolveAttribute(R.attr.colorOnSurface, themeTypedValue, true)
        // If the attribute points at a colour resource, resourceId is non-zero and the colour is
        // loaded from it. A literal colour leaves resourceId at 0, so the raw data value is used
        // instead.
        iconTint = themeTypedValue.resourceId.takeIf { it != 0 }?.let {
            ContextCompat.getColor(context, it)
        } ?: themeTypedValue.data
    }

    /**
     * Returning false makes the list check isEnabled for each row, so disabled menu items are not
     * selectable.
     */
    override fun areAllItemsEnabled() = false
    override fun isEnabled(position: Int) = items[position].isEnabled
    override fun getCount() = items.size
    override fun getItem(position: Int) = items[position]
    override fun getItemId(position: Int) = items[position].itemId.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item = items[position]
        val icon = item.icon
        val viewHolder: ViewHolder
        if (convertView == null) {
            // item layout for the compact or the regular sheet
            val resId = if (compact) R.layout.bottom_sheet_menu_compact_item else R.layout.bottom_sheet_menu_item
            val v = inflater.inflate(resId, parent, false)
            viewHolder = ViewHolder(v)
            v.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ViewHolder
        }

        viewHolder.iconView.apply {
            setImageDrawable(icon)
            setColorFilter(iconTint)
            visibility = if (icon == null) View.GONE else View.VISIBLE
        }

        viewHolder.titleView.apply {
            text = item.title
            isEnabled = item.isEnabled
        }

        return viewHolder.rootView
    }
}

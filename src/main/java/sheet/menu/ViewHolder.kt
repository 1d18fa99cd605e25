/*
 * Caches a row's title and icon views so MenuSheetAdapter looks them up only once per inflated
 * row.
 */
package sheet.menu

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ir.caldenix.R

class ViewHolder(val rootView: View) {
    val titleView: TextView = rootView.findViewById(R.id.menu_sheet_item_title)
    val iconView: ImageView = rootView.findViewById(R.id.menu_sheet_item_icon)
}

package stickyheader

import androidx.recyclerview.widget.RecyclerView

/** An adapter whose rows fall into groups, each shown under a header (see [HeaderDecoration]). */
interface HeaderAdapter<VH : RecyclerView.ViewHolder> {
    /** The group of the row at [position]; rows with the same id share one header, -1 has none. */
    fun getHeaderId(position: Int): Long

    fun createHeaderViewHolder(parent: RecyclerView): VH

    fun bindHeaderViewHolder(headerItemViewHolder: VH, position: Int)
}

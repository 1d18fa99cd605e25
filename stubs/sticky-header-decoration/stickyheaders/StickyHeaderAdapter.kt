// Stand-in for the sticky header decoration library's adapter interface (imported as package
// `stickyheaders`), which no registry serves: only what the app calls.
package stickyheaders

import androidx.recyclerview.widget.RecyclerView

/** The header side of a list adapter: items with the same header id share one header. */
interface StickyHeaderAdapter {
    fun getHeaderId(position: Int): Long

    fun onCreateHeaderViewHolder(parent: RecyclerView): RecyclerView.ViewHolder

    fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int)
}

// Stand-in for header-decor's StickyHeaderAdapter (ca.barrenechea.widget.recyclerview.decoration), which no registry
// serves. Only the members the app's adapters implement.
package ca.barrenechea.widget.recyclerview.decoration;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {
    /** Rows with the same id share one header; a negative id means no header. */
    long getHeaderId(int position);

    T onCreateHeaderViewHolder(RecyclerView parent);

    void onBindHeaderViewHolder(T holder, int position);
}

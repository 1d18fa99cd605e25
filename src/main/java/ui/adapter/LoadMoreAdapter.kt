/*
 * Shows a growing list of items in a RecyclerView and, while isLoading is true, adds one extra
 * loading row after them. The row count, view type and binding all depend on items.size: positions
 * below it are items created and bound by the subclass, and the position equal to it is the
 * loading row.
 */
package ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.recycler.ItemViewHolder

abstract class LoadMoreAdapter<D, VH : RecyclerView.ViewHolder?> :
    RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    val items: ArrayList<D> = ArrayList()
    private var loading = false

    var isLoading: Boolean
        get() = loading
        set(value) {
            // Notifying only on a real change keeps the inserted and removed row counts in step
            // with getItemCount.
            if (loading != value) {
                loading = value
                if (value) {
                    notifyItemInserted(items.size)
                } else {
                    notifyItemRemoved(items.size)
                }
            }
        }

    override fun getItemCount(): Int {
        return if (this.isLoading) {
            items.size + 1
        } else {
            items.size
        }
    }

    // 0 is the loading row after the items, 1 is a regular item
    override fun getItemViewType(position: Int): Int {
        // With three items and loading on, the count is 4 and position 3 gets type 0.
        return if (position >= items.size) 0 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) != 0) {
            bindItemViewHolder(holder as VH?, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            createLoadingViewHolder(parent)
        } else {
            createItemViewHolder(parent)!!
        }
    }

    protected abstract fun createLoadingViewHolder(parent: ViewGroup): ItemViewHolder
    protected abstract fun createItemViewHolder(parent: ViewGroup): VH
    protected abstract fun bindItemViewHolder(holder: VH?, position: Int)
}

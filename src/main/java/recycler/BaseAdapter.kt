package recycler

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter over the list last given to [submitList]; each row is bound through its
 * [BaseViewHolder] and unbound when recycled. Subclasses create the holders.
 */
abstract class BaseAdapter<T, VH : BaseViewHolder<T>> : RecyclerView.Adapter<VH>() {

    var currentList: List<T> = emptyList()
        private set

    @SuppressLint("NotifyDataSetChanged")
    fun submitList(list: List<T>?) {
        currentList = list ?: emptyList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = currentList.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(position, currentList[position])
    }

    override fun onViewRecycled(holder: VH) {
        holder.unbind()
    }
}

package adapters

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * A list adapter over [items]: subclasses create the holders, and each item holder, a
 * [CardHolderBase], is bound to the item at its position.
 */
abstract class HeaderAdapterBase : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The items shown, in order; empty until [updateData] gives the first list. */
    val items = MutableStateFlow<List<Any?>>(emptyList())

    /** Shows [data] in place of the items shown before. */
    @SuppressLint("NotifyDataSetChanged")
    fun updateData(data: List<Any?>) {
        items.value = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.value.size

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CardHolderBase<Any?>).bind(position, items.value[position])
    }
}

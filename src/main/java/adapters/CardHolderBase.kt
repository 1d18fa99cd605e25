package adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The holder of one item of a [HeaderAdapterBase]: shows the item [bind] gives it. */
abstract class CardHolderBase<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(position: Int, data: T)
}

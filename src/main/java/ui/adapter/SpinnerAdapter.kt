package ui.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import io.sentry.android.core.SentryLogcatAdapter
import ir.caldenix.R
import java.util.Locale

/**
 * A spinner adapter which also implements [Filterable] to narrow the list down to the items whose
 * string form, or one of its words, starts with the typed prefix.
 *
 * @param T Type this adapter will show elements of.
 * @param context       The current context.
 * @param textViewId    The id of the TextView within the layout to be populated, or 0 if the
 * layout itself is the TextView.
 * @param objects       The objects to represent in the spinner.
 */
open class SpinnerAdapter<T>(
    context: Context,
    @param:IdRes @field:IdRes
    private val textViewId: Int,
    objects: Array<T & Any>?
) : BaseAdapter(), Filterable {
    // Layout used for both the item views and the drop-down views
    @LayoutRes
    private val itemLayoutRes: Int = R.layout.view_spinner_item

    @LayoutRes
    private val dropDownLayoutRes: Int = R.layout.view_spinner_item

    /**
     * Contains the list of objects that represent the data of this adapter.
     */
    protected var items: MutableList<T & Any> = objects?.toMutableList() ?: ArrayList()

    /**
     * Lock used to modify the content of [items]. Any write operation performed on the list
     * should be synchronized on this lock. This lock is also used by the filter (see
     * [getFilter]) to make a synchronized copy of the original list of data.
     */
    private val lock = Any()
    private val inflater: LayoutInflater
    private val hintText = "---"
    private val dropDownHintText = "---"

    /**
     * Whether [addAll2] notifies the observers after adding items.
     */
    private var notifyPending = true

    /**
     * Whether the first position shows a hint instead of an item.
     */
    var hasPrompt = false
    private var textColors: ColorStateList? = null

    /**
     * The filter used to filter the list.
     */
    private var itemFilter: ItemFilter? = null

    /**
     * Contains the original data used for filtering. Any access to this list should be synchronized
     * on [lock].
     */
    private var originalItems: MutableList<T & Any>? = null

    /**
     * Once a filter has run, originalItems holds the full list and items only the filtered result,
     * so new items go to originalItems and appear after the next filtering. Before any filtering
     * they go straight to items.
     */
    fun addAll2(col: MutableList<T & Any>) {
        synchronized(lock) {
            this.originalItems?.let {
                it.addAll(col)
            } ?: run {
                items.addAll(col)
            }
        }

        if (notifyPending) {
            notifyDataSetChanged()
        }
    }

    /**
     * Each notification sets notifyPending back to true, so addAll2 notifies again.
     */
    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
        notifyPending = true
    }

    override fun getCount(): Int {
        return items.size + (if (hasPrompt) 1 else 0)
    }

    /**
     * With a prompt, position 0 is the hint and returns null, and other positions shift down by
     * one, so position 3 maps to items[2].
     */
    override fun getItem(position: Int): T? {
        val i = if (hasPrompt)
            if (position == 0) return null else position - 1
        else
            position
        return items[i]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createViewFromResource(position, convertView, parent, itemLayoutRes, false)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createViewFromResource(position, convertView, parent, dropDownLayoutRes, true)
    }

    /**
     * Creates a view from a resource layout.
     *
     * @param position   The position of the item within the adapter's data set to instantiate the view.
     * @param convertView The view to convert to the list view item.
     * @param parent     The parent ViewGroup that is used for inflation.
     * @param resource   The resource ID of the layout to inflate to convert into a view.
     * @param dropDown   Whether the view is shown in the drop-down list.
     * @return A new view instance or the convertView instance with updated content.
     */
    open fun createViewFromResource(
        position: Int, convertView: View?,
        parent: ViewGroup, resource: Int,
        dropDown: Boolean
    ): View {
        val view: View
        var text: TextView

        view = convertView ?: inflater.inflate(resource, parent, false)
        // textViewId 0 means the inflated layout itself must be the TextView; a view of another
        // type is logged and rethrown as IllegalStateException.
        try {
            if (textViewId == 0) {
                text = view as TextView
            } else {
                text = view.findViewById<View>(this.textViewId) as TextView
            }
        } catch (e: ClassCastException) {
            SentryLogcatAdapter.e("ArrayAdapter", "You must supply a resource ID for a TextView")
            throw IllegalStateException(
                "ArrayAdapter requires the resource ID to be a TextView",
                e
            )
        }

        // The first bound TextView's colors are captured once and reapplied to every item row;
        // hint rows are not recolored.
        if (textColors == null)
            textColors = text.textColors
        if (hasPrompt && position == 0) {
            text.text = if (dropDown) dropDownHintText else hintText
        } else {
            textColors?.let { text.setTextColor(it) }
            // getItem is non-null here because the prompt position was handled above; CharSequence
            // items are shown as they are, others through toString().
            val item: CharSequence = getItem(position).let { if (it is CharSequence) it else it.toString() }
            text.text = item
        }
        return view
    }

    /**
     * One filter instance is created lazily and reused.
     */
    override fun getFilter(): Filter {
        itemFilter?.let {
            return it
        } ?: run {
            return ItemFilter().also { itemFilter = it }
        }
    }

    init {
        inflater = context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
    }

    /**
     * [Filter] implementation that filters constraints of the String representation of
     * objects.
     */
    private inner class ItemFilter : Filter() {
        /**
         * Filter runs this on a worker thread and publishResults on the UI thread, so the shared
         * lists are copied under lock before they are read.
         */
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val results = FilterResults()

            // The first filtering snapshots the full list into originalItems; from then on items
            // holds only the current result and every filtering starts from originalItems.
            if (originalItems == null) {
                synchronized(lock) {
                    originalItems = ArrayList(items)
                     }
            }

            // An empty constraint restores a copy of the full list.
            if (constraint.isEmpty()) {
                val list: MutableList<T>
                synchronized(lock) {
                    list = ArrayList(originalItems!!)
                }
                results.values = list
                results.count = list.size
            } else {
                // Matching ignores case in the default locale: a value matches if its whole string
                // or any space-separated word starts with the prefix, so "New York" matches "yo".
                val prefixString = constraint.toString().lowercase(Locale.getDefault())

                val values: MutableList<T & Any>
                synchronized(lock) {
                    values = ArrayList(originalItems!!)
                }

                val count = values.size
                val newValues = ArrayList<T & Any>()

                for (i in 0 ..< count) {
                    val value = values[i]
                    var added = false;

                    val text = value.toString().lowercase(Locale.getDefault())
                    if (text.startsWith(prefixString)) {
                        added = true
                    } else {
                        // dropLastWhile drops the empty strings left by trailing spaces; an empty
                        // leading word never matches a non-empty prefix.
                        val words = text.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val wordCount = words.size

                        // Start at index 0, in case valueText starts with space(s)
                        for (k in 0 ..< wordCount) {
                            if (words[k].startsWith(prefixString)) {
                                added = true
                                break
                            }
                        }
                    }

                    if (added) {
                        newValues.add(value)
                    }
                }

                results.values = newValues
                results.count = newValues.size
            }

            return results
        }

        /**
         * items is replaced by the result list, and an empty result invalidates the data set
         * instead of reporting a change. With hasPrompt the hint row still counts, so getCount()
         * is then 1.
         */
        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            // noinspection unchecked
            items = results.values as MutableList<T & Any>
            if (results.count > 0) {
                notifyDataSetChanged()
            } else {
                notifyDataSetInvalidated()
            }
        }
    }
}

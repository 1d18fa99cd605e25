/*
 * Paged list screen of invite history entries. fetchPage loads each page from the web service by
 * offset and count, createItem wraps each entry in a PlanItem, and an empty list shows the
 * history-empty message. Each item's view holder rebuilds its container on bind: first a row with
 * the invite date and time under the state label, then one row per info entry. The container is
 * emptied again on unbind.
 */
package app.payment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.account2.InviteHistory
import app.image.loader.DateUtils2
import app.locale.LocaleConfig
import app.locale.TextFormatter
import app.recycler.MessageDialog
import app.task2.AuthResult
import app.ui2.PagedListFragment
import ir.caldenix.data.WebService
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import ir.caldenix.R

class PlanListAdapter() : PagedListFragment<InviteHistory, PlanListAdapter.PlanItem>() {
    public override fun createItem(data: InviteHistory): PlanItem {
        return PlanItem(data)
    }
    public override fun createMessageDialog(): MessageDialog {
        return MessageDialog(this.getString(R.string.history_empty))
    }
    /**
     * The offset and count come from PagedListFragment, and the AuthResult is returned unchanged
     * for it to handle.
     */
    public override fun fetchPage(offset: Int, count: Int): AuthResult<List<InviteHistory>> {
        val webService: WebService = WebService.Holder.INSTANCE
        return webService.execute(webService.api.getInviteHistory(offset, count))
    }
    public class PlanItem(item: InviteHistory) : AbstractItem<PlanItem.PlanViewHolder>() {
        private val plan: InviteHistory = item
        
        override val layoutRes: Int = R.layout.invite_history_item
        
        /**
         * This is FastAdapter's view type, and since every PlanItem shares it, holders are reused
         * across items.
         */
        override val type: Int = R.id.plan_history_item
        
        public override fun getViewHolder(view: View): PlanViewHolder {
            return PlanViewHolder(view as ViewGroup)
        }
        public class PlanViewHolder(container: ViewGroup) : FastAdapter.ViewHolder<PlanItem>(container) {
            private val container: ViewGroup = container
            public override fun bindView(item: PlanItem, payloads: List<Any>) {
                val container: ViewGroup = this.container
                // Holders are recycled, so rows left by a previous item are removed before new
                // ones are added.
                container.removeAllViews()
                val plan: InviteHistory = item.plan
                // The entry stays on the item view as a tag while it is bound, and unbindView
                // resets the tag to null.
                this.itemView.setTag(R.id.test_result, plan)
                // Both the date and the time come from invitedAt and pass through TextFormatter
                // for the default language.
                val formattedDate: String = TextFormatter.format(DateUtils2.formatPersianShortDate(plan.invitedAt), LocaleConfig.defaultLanguage)
                val formattedTime: String = TextFormatter.format(DateUtils2.formatTime(plan.invitedAt), LocaleConfig.defaultLanguage)
                val state: String = container.getContext().getString(R.string.state)
                // The first row joins the two with a single space, so the date comes first and the
                // time after it.
                this.addRow(state, java.lang.StringBuilder().append(formattedDate).append(" ").append(formattedTime).toString())
                // A null info list adds no further rows, and null labels or values are shown as
                // empty text.
                for (i in plan.info.orEmpty()) {
                    this.addRow(i.label.orEmpty(), i.value.orEmpty())
                }
            }
            public override fun unbindView(item: PlanItem) {
                this.container.removeAllViews()
                this.itemView.setTag(R.id.test_result, null)
            }
            public fun addRow(key: String, value: String) {
                val layoutInflater: LayoutInflater = LayoutInflater.from(this.itemView.getContext())
                val container: ViewGroup = this.container
                // The row is inflated with the container as parent so that it gets the container's
                // layout params, but it is not attached until the next line.
                val inflated: View = layoutInflater.inflate(R.layout.field_row, container, false)
                container.addView(inflated)
                // Fails like a generated view binding when a row view is missing
                var missingId: Int = R.id.title
                val titleView: TextView? = ViewBindings.findChildViewById(inflated, R.id.title)
                if (titleView != null) {
                    // From here missingId names the value view, so the exception reports whichever
                    // lookup failed.
                    missingId = R.id.value
                    val valueView: TextView? = ViewBindings.findChildViewById(inflated, R.id.value)
                    if (valueView != null) {
                        // This cast throws ClassCastException if the root of the row layout is not
                        // a LinearLayout.
                        inflated as LinearLayout
                        titleView.setText(key)
                        valueView.setText(value)
                        return
                    }
                }
                val resourceName: String = inflated.getResources().getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        }
    }
}

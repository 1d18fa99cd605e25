/*
 * Shows FAQ entries as a paged list in which page 1 carries every entry and each later page is
 * empty. The mentor tab asks the web service for mentor questions. Other tabs serve the service's
 * FAQ cache and start a background refresh, or fetch directly when the cache is empty. Each Faq is
 * wrapped in a FaqItem whose view holder renders question and answer markup. Taps go through
 * FaqItemBinder, which writes clickedItem; that value is saved and restored across recreation. The
 * fragment must be hosted by a FaqActivity.
 */
package app.profile.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.task2.AsyncTask2
import app.task2.AuthResult
import app.ui2.PagedListFragment
import app.databinding.FaqItemBinding
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import ir.caldenix.R
import recycler.SpacingItemDecoration
import ir.caldenix.data.WebService
import ir.caldenix.support.ui.FaqActivity
import markup.toSpannedWithGetter
import support.Faq

class FaqListFragment2 : PagedListFragment<Faq, FaqListFragment2.FaqItem>() {

    /**
     * The limit is ignored: page 1 returns the full list and page 2 onward returns an empty list,
     * so paging stops after one page.
     */
    override fun fetchPage(page: Int, limit: Int): AuthResult<List<Faq>> {
        if (page == 1) {
            val service = WebService.Holder.instance
            // The mentor tab's questions are their own list, kept out of the support cache.
            if (arguments?.getSerializable("tab") == FaqTab.MENTOR) return service.execute(service.api.getMentorFaq())
            // The assertion throws if the service holds no cache list at all; an empty list
            // instead falls through to a direct fetchFaqs call.
            val faqCacheResult = service.faqCache!!
            // Serve the cached FAQs right away and refresh them in the background
            return if (faqCacheResult.isNotEmpty()) {
                // Nothing here reads the task's result, so this page still shows the cached list.
                FaqLoadTask().start()
                AuthResult.of(faqCacheResult)
            } else {
                service.fetchFaqs()
            }
        }
        return AuthResult.of(emptyList())
    }

    override fun createItem(data: Faq): FaqItem = FaqItem(data)

    override fun createItemDecoration(): RecyclerView.ItemDecoration =
        SpacingItemDecoration(0, 0, 0, requireActivity().resources.getDimensionPixelSize(R.dimen.thumbnail_min_width))

    override fun getLayoutResId() = R.layout.pager

    override fun isSubscriptionScreen() = true
    lateinit var faqActivity: FaqActivity
    /**
     * Position of the last tapped row, or -1 when there is none.
     */
    var clickedItem: Int = -1
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val host = requireActivity()
        // This throws IllegalStateException for any other host, because FaqItemBinder relies on
        // faqActivity.showQuestion.
        check(host is FaqActivity)
        faqActivity = host
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Every row tap is routed to FaqItemBinder, which updates clickedItem and opens the
        // question on faqActivity.
        adapter.onClickListener = FaqItemBinder(this)
        // A null bundle or a missing key restores -1.
        clickedItem = bundle?.getInt("state_clicked_item", -1) ?: -1
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        bundle.putInt("state_clicked_item", clickedItem)
    }


    /**
     * Runs fetchFaqs in doInBackground; no callback here consumes the result.
     */
    class FaqLoadTask : AsyncTask2<Void?, Void?, AuthResult<List<Faq>>>() {
        override fun isSilent() = true

        override fun doInBackground(vararg voids: Void?): AuthResult<List<Faq>> {
            return WebService.Holder.instance.fetchFaqs()
        }
    }


    class FaqItem(val item: Faq) : AbstractItem<FaqItem.FaqItemViewHolder>() {
        override val layoutRes: Int = R.layout.toc_item
        override val type: Int = R.id.action_apply

        override fun getViewHolder(v: View): FaqItemViewHolder = FaqItemViewHolder(v)

        class FaqItemViewHolder(view: View) : FastAdapter.ViewHolder<FaqItem>(view) {
            val binding: FaqItemBinding = FaqItemBinding.bind(view)

            override fun bindView(item: FaqItem, payloads: List<Any>) {
                binding.root.setTag(R.id.tag_data, item)
                val value = item.item
                // A null answer or question sets the text to null instead of throwing.
                binding.answerText.text = value.getAnswer?.toSpannedWithGetter(itemView.context, null)
                binding.questionText.text = value.getQuestion?.toSpannedWithGetter(itemView.context, null)
            }

            // Clears both texts and the question layout's transition name, so a recycled row
            // starts blank.
            override fun unbindView(item: FaqItem) {
                binding.answerText.text = null
                binding.questionText.text = null
                ViewCompat.setTransitionName(binding.questionLayout, null)
            }
        }

    }
}

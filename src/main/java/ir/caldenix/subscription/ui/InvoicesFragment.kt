/*
 * Shows the user's invoices as a list inside a PaymentBaseActivity, which onAttach checks and
 * keeps for the toolbar, resources and remote-config text. fetchPage makes one web request, passes
 * the whole response (or null on failure) to a toolbar updater on the UI thread, and returns the
 * invoice list wrapped in an AuthResult. Each InvoiceHistory becomes an InvoiceItem whose view
 * holder fills the title, price, status sections and dates from that invoice. When the invoice has
 * a payment URL, the holder also adds two buttons, and unbindView removes them again. An empty
 * list shows a message dialog with one action button.
 */
package ir.caldenix.subscription.ui

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.ui2.PagedListFragment
import app.billing.InvoiceHistory
import app.billing.InvoiceHistory.InvoiceStatus
import app.billing.MyInvoices
import app.payment.PaymentBaseActivity
import app.listeners.MultiClickListener2
import app.listeners.NavigationClickListener
import app.listeners.TaggedClickHandler
import app.recycler.MessageDialog
import app.locale.LocaleConfig
import app.locale.TextFormatter
import app.databinding.InvoiceItemBinding
import app.image.loader.DateUtils2
import app.feature.FeatureFlags
import app.remoteconfig.AppStrings
import app.routing.AppGson
import app.task2.AuthResult
import ir.caldenix.R
import ir.caldenix.data.WebService
import markup.toSpannedWithGetter
import app.toolbar.ToolbarUpdater
import app.digits.DigitNormalizer.NUMBER_FORMAT
import recycler.SpacingItemDecoration
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem

class InvoicesFragment : PagedListFragment<InvoiceHistory, InvoicesFragment.InvoiceItem>() {

    /**
     * Host activity, assigned in onAttach. It supplies the toolbar, the spacing dimension and the
     * context used to render remote-config text.
     */
    lateinit var paymentActivity: PaymentBaseActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val requiredActivity = requireActivity()
        // Throws IllegalStateException at attach time, so later uses of the lateinit paymentActivity
        // field never see an uninitialised value.
        check(requiredActivity is PaymentBaseActivity) {
            "Fragment " + InvoicesFragment::class.java.name + " should be used in " + PaymentBaseActivity::class.java.name
        }
        paymentActivity = requiredActivity
    }

    override fun getLayoutResId(): Int {
        return R.layout.invoices_fragment
    }

    /**
     * runOnUiThread runs the updater at once when called on the UI thread and posts it otherwise,
     * so fetchPage can call this from whichever thread it runs on.
     */
    fun updateToolbar(invoices: MyInvoices?) {
        val toolbar: MaterialToolbar = paymentActivity.toolbar
        paymentActivity.runOnUiThread(ToolbarUpdater(toolbar, invoices, this, 1))
    }

    /**
     * The request takes a null argument and never uses page or pageSize, so every call returns the
     * same invoice list. The toolbar is refreshed on success and on failure; on failure it
     * receives null.
     */
    override fun fetchPage(page: Int, pageSize: Int): AuthResult<List<InvoiceHistory>> {
        val webService = WebService.Holder.instance
        val response = webService.execute(webService.api.getInvoice(null))
        if (response.isSuccess) {
            updateToolbar(response.value)
            return AuthResult.success(response.value.invoices)
        }
        updateToolbar(null)
        return AuthResult.failure(response)
    }

    override fun createItem(data: InvoiceHistory): InvoiceItem {
        return InvoiceItem(data)
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        return SpacingItemDecoration(0, 0, 0, paymentActivity.resources.getDimensionPixelSize(R.dimen.padding16dp))
    }

    /**
     * Shown when the list is empty. The dialog's button text and click handler are set here,
     * before the dialog is returned.
     */
    override fun createMessageDialog(): MessageDialog {
        val state = MessageDialog(getText(R.string.emptyInvoices))
        state.buttonText = getString(R.string.submission__add_to_library)
        state.onButtonClick = NavigationClickListener(this, 4)
        return state
    }

    /**
     * Declared inner so the view holder can reach the fragment through this@InvoicesFragment,
     * getString and paymentActivity.
     */
    inner class InvoiceItem(val item: InvoiceHistory) : AbstractItem<InvoiceItem.InvoiceViewHolder>() {
        /**
         * The view type id keeps these rows apart from other item types in the same FastAdapter.
         */
        override val type: Int = R.id.type_invoice_item

        override val layoutRes: Int = R.layout.invoice_item

        override fun getViewHolder(v: View): InvoiceViewHolder {
            return InvoiceViewHolder(v)
        }

        inner class InvoiceViewHolder(view: View) : FastAdapter.ViewHolder<InvoiceItem>(view) {

            /**
             * Built once per holder from itemView and reused each time the holder is bound again.
             */
            val binding = InvoiceItemBinding.bind(itemView)

            override fun bindView(item: InvoiceItem, payloads: List<Any>) {
                val invoice = item.item
                // The title is null when subscriptionShortTitle is null, which also clears any
                // text left by an earlier bind.
                binding.titleText.text = invoice.subscriptionShortTitle?.toSpannedWithGetter(itemView.context, null)

                val finalPrice = invoice.finalPrice

                // A finalPrice of 0 or below shows the free label. For a positive finalPrice,
                // planType 0 shows invoice.price with the daily subscription label. Any other
                // planType shows finalPrice followed by the toman999 string and the monthly
                // description.
                if (finalPrice > 0) {
                    when (invoice.planType) {
                        0 -> {
                            val subscription = itemView.context.getString(R.string.dailySubscription)
                            val price = TextFormatter.localize(NUMBER_FORMAT.format(invoice.price.toLong()), LocaleConfig.DEFAULT_LANGUAGE)
                            binding.amountLabel.text = "$price $subscription"
                            binding.statusDetail.setText(R.string.dailySubscription__access__description)
                        }

                        else -> {
                            val price1 = NUMBER_FORMAT.format(finalPrice.toDouble())
                            val string999 = itemView.context.getString(R.string.toman999)
                            binding.amountLabel.text =
                                TextFormatter.localize("$price1 $string999", LocaleConfig.DEFAULT_LANGUAGE)
                            binding.statusDetail.setText(R.string.monthlySubscription__access__description)
                        }
                    }
                } else {
                    binding.amountLabel.setText(R.string.free)
                    binding.statusDetail.setText(R.string.dailySubscription__access__description)
                }

                val paidAmountText: TextView = binding.amountText

                // Holders are recycled, so every branch sets all four section visibilities.
                // PENDING shows only pendingSection. PAID shows paidSection and detailsCard.
                // REFUND shows paidSection and refundSection.
                when (invoice.status) {
                    InvoiceStatus.PENDING -> {
                        val pendingTitle =
                            if (invoice.paymentUrl == null) R.string.invoice__title__draft else R.string.invoice__title__pending
                        binding.statusTitle.setText(pendingTitle)

                        val pendingDate = DateUtils2.formatPersianShortDate(invoice.createdAt)
                        binding.pendingAmount.text = TextFormatter.localize(pendingDate, LocaleConfig.DEFAULT_LANGUAGE)

                        binding.pendingSection.isVisible = true
                        binding.paidSection.isVisible = false
                        binding.refundSection.isVisible = false
                        binding.detailsCard.isVisible = false
                    }

                    InvoiceStatus.PAID -> {
                        binding.statusTitle.setText(R.string.invoice__title__paid)

                        val paidDate = DateUtils2.formatPersianShortDate(invoice.paidAt)
                        paidAmountText.text = TextFormatter.localize(paidDate, LocaleConfig.DEFAULT_LANGUAGE)

                        binding.pendingSection.isVisible = false
                        binding.paidSection.isVisible = true
                        binding.refundSection.isVisible = false

                        val subscribedFrom = invoice.subscribedFrom
                        // start is the length of the date text before the newline. The span
                        // therefore covers the newline plus the time. With a 10-character date,
                        // the span runs from 10 to the end, and the time line is drawn at 80%
                        // size.
                        val subscribedFromText = SpannableStringBuilder.valueOf(TextFormatter.localize(DateUtils2.formatPersianLongDate(subscribedFrom), LocaleConfig.DEFAULT_LANGUAGE)).apply {
                            val start = length
                            append("\n").append(TextFormatter.localize(DateUtils2.formatTime(subscribedFrom), LocaleConfig.DEFAULT_LANGUAGE))
                            setSpan(RelativeSizeSpan(0.8f), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        binding.subscribedFromText.text = subscribedFromText

                        val subscribedTo = invoice.subscribedTo
                        // A null end date has no date to format, so the field shows the remote VIP
                        // subscription text instead.
                        if (subscribedTo != null) {
                            val subscribedToTextBuilder = SpannableStringBuilder.valueOf(TextFormatter.localize(DateUtils2.formatPersianLongDate(subscribedTo), LocaleConfig.DEFAULT_LANGUAGE)).apply {
                                val start = length
                                append("\n").append(TextFormatter.localize(DateUtils2.formatTime(subscribedTo), LocaleConfig.DEFAULT_LANGUAGE))
                                setSpan(RelativeSizeSpan(0.8f), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                            binding.subscribedToText.text = subscribedToTextBuilder
                        } else {
                            // A missing flag or JSON that fails to parse yields null here, and
                            // that null leads to the vipPlanSubscriptionTitle resource.
                            val strings = FeatureFlags.Holder.instance.getFlag("app_strings")?.stateValue?.let { stateValue ->
                                runCatching { AppGson.fromJson(AppStrings::class.java, stateValue) }.getOrNull()
                            }
                            val spannable = strings?.vipSubscription?.toSpannedWithGetter(paymentActivity, null)
                            // toString keeps only the plain text, so any spans from the markup are
                            // dropped.
                            val c = spannable?.toString() ?: getString(R.string.vipPlanSubscriptionTitle)
                            binding.subscribedToText.text = c
                        }

                        binding.detailsCard.isVisible = true
                    }

                    InvoiceStatus.REFUND -> {
                        binding.statusTitle.setText(R.string.invoice__title__refunded)

                        val paidDate1 = DateUtils2.formatPersianShortDate(invoice.paidAt)
                        paidAmountText.text = TextFormatter.localize(paidDate1, LocaleConfig.DEFAULT_LANGUAGE)

                        val refundDate = DateUtils2.formatPersianShortDate(invoice.refundedAt)
                        binding.refundDateText.text = TextFormatter.localize(refundDate, LocaleConfig.DEFAULT_LANGUAGE)

                        binding.pendingSection.isVisible = false
                        binding.paidSection.isVisible = true
                        binding.refundSection.isVisible = true
                        binding.detailsCard.isVisible = false
                    }
                }

                val paymentUrl = invoice.paymentUrl
                // The buttons container is shown exactly when a payment URL exists.
                binding.buttons.isVisible = paymentUrl != null
                if (paymentUrl != null) {
                    val buttons = binding.buttons
                    buttons.isVisible = true
                    val layoutInflater = LayoutInflater.from(itemView.context)
                    val button: MaterialButton =
                        layoutInflater.inflate(R.layout.button_outlined_secondary, buttons, false) as MaterialButton
                    button.setText(R.string.pay)
                    buttons.addView(button)
                    // Both buttons receive the bound item, so their handlers act on this invoice.
                    button.setOnClickListener(TaggedClickHandler(1, this@InvoicesFragment, item))
                    val primaryButton: MaterialButton =
                        layoutInflater.inflate(R.layout.button_outlined_secondary, buttons, false) as MaterialButton
                    primaryButton.setText(R.string.referFriend)
                    buttons.addView(primaryButton)
                    primaryButton.setOnClickListener(MultiClickListener2(binding, this@InvoicesFragment, item))
                }
            }


            /**
             * Removing the buttons added in bindView stops a reused holder from collecting a new
             * pair on every bind.
             */
            override fun unbindView(item: InvoiceItem) {
                binding.titleText.text = null
                binding.buttons.removeAllViews()
            }
        }
    }
}

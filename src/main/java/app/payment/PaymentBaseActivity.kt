package app.payment

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import androidx.lifecycle.lifecycleScope
import app.account2.UserProfile
import ir.caldenix.R
import app.actions.SuccessAction4
import app.billing.Invoice
import app.billing.Plan
import app.callbacks.InsetsListener
import app.image.loader.WindowInsetsUtils
import logging.AppLog
import errors.ErrorIntentFactory
import app.task.NotifyTask
import app.task2.AuthResult
import app.task2.CoroutineTask
import app.task2.ResultCallback
import app.toast.ToastUtils
import app.ui2.FragmentHostActivity
import ir.caldenix.data.WebService
import ir.caldenix.data.CaldeNixApi.CreateInvoiceParam
import ir.caldenix.data.CaldeNixApi.PayInvoiceParam
import kotlinx.coroutines.Job

/**
 * Shared payment screen; subclasses decide what happens with a created invoice and when payment is
 * unavailable.
 */
public abstract class PaymentBaseActivity() : FragmentHostActivity() {
    /**
     * True while a payment may have completed outside the app; cleared only after a profile
     * refresh succeeds.
     */
    var needsPaymentCheck: Boolean = false
    private var paymentJob: Job? = null
    private val layoutId: Int = R.layout.payment_activity
    public lateinit var toolbar: MaterialToolbar
    public final override val layoutResId: Int
        get() = layoutId
    public fun checkPayment(invoiceId: String) {
        CoroutineTask.launchTask(CoroutineTask(lifecycleScope, SuccessAction4(this, 1), { error: Throwable ->
            ToastUtils.showLongText(this@PaymentBaseActivity, ErrorIntentFactory.create(this@PaymentBaseActivity, error))
        }, {
            val webService: WebService = WebService.Holder.INSTANCE
            val result: AuthResult<UserProfile> = webService.execute(webService.api.payInvoice(invoiceId, PayInvoiceParam()))
            // A failed result is rethrown so the error callback shows its message.
            if (!result.isSuccess) {
                throw (result.error)
            }
            result.result
        }), this)
    }
    public fun subscribe(plan: Plan, promoCode: String?) {
        val js: Job? = this.paymentJob
        // A subscription request is still running
        if (js != null && js.isActive) {
            return
        }
        // The job is kept so repeated calls are ignored while it runs and onDestroy can cancel it.
        this.paymentJob = CoroutineTask.launchTask(CoroutineTask(lifecycleScope, SubscribeSuccessAction(plan, this), SubscribeErrorAction(this, plan, promoCode), {
            val webService: WebService = WebService.Holder.INSTANCE
            val result: AuthResult<Invoice> = webService.execute<Invoice>(webService.api.subscribe(plan.id, CreateInvoiceParam(discountCode = promoCode)))
            if (!result.isSuccess) {
                throw (result.error)
            }
            AppLog.info("PaymentBaseActivity", java.lang.StringBuilder().append("Create Invoice succeed, invoice=").append(result.result).toString())
            // A successful result with no invoice throws NullPointerException here.
            result.result!!
        }), this)
    }
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on restore; a fresh start keeps the flag false. A missing key defaults to true, so
        // the status is checked again.
        savedInstanceState?.let {
            this.needsPaymentCheck = it.getBoolean("check_payment", true)
        }
        this.findViewById<AppBarLayout>(R.id.appBarLayout)
        val toolbar: MaterialToolbar = this.findViewById(R.id.topToolbar)
        this.toolbar = toolbar
        toolbar.setNavigationOnClickListener {
            this@PaymentBaseActivity.onBackPressed()
        }
    }
    public final override fun onDestroy() {
        super.onDestroy()
        val js: Job? = this.paymentJob
        // Cancels only the subscribe request; the checkPayment task is not tracked in paymentJob.
        js?.cancel(null)
    }
    public final override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        WindowInsetsUtils.applyImmersiveMode(this)
        val view: View = this.findViewById(R.id.main_activity_fragment_container)
        ViewCompat.setOnApplyWindowInsetsListener(view, InsetsListener(view, 7))
    }
    public final override fun onResume() {
        super.onResume()
        if (this.needsPaymentCheck) {
            // Errors leave the flag set, so the next onResume tries again.
            NotifyTask().apply { 
                callback = object : ResultCallback<UserProfile> {
                    public override fun onStart() {}
                    public override fun onSuccess(result: UserProfile, message: String?) {
                        this@PaymentBaseActivity.needsPaymentCheck = false
                    }
                    public override fun onError(message: String?, error: Throwable?) {}
                }
            }.execute(this)
        }
    }
    /**
     * Positive button of the connection-failure dialog: the payment status is checked again, as on
     * resume.
     */
    public fun onDialogConfirmed() {
        NotifyTask().apply {
            callback = object : ResultCallback<UserProfile> {
                public override fun onStart() {}
                public override fun onSuccess(result: UserProfile, message: String?) {
                    this@PaymentBaseActivity.needsPaymentCheck = false
                }
                public override fun onError(message: String?, error: Throwable?) {}
            }
        }.execute(this)
    }
    public final override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("check_payment", this.needsPaymentCheck)
    }
    public final override fun setTitle(titleId: CharSequence?) {
        super.setTitle(titleId)
        // toolbar is assigned in onCreate; a non-null title set before then throws
        // UninitializedPropertyAccessException.
        if (titleId != null) {
            this.toolbar.setTitle(titleId)
        }
    }
    public companion object
    public abstract fun onInvoiceReceived(invoice: Invoice): Unit
    public abstract fun onPaymentUnavailable(): Unit
}

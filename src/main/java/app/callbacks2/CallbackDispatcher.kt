package app.callbacks2

import android.view.View
import binder.ClientApi
import binder.ParcelUtils
import binder.ResultBinder
import binder.ServiceClient
import binder.ServiceProxy
import catalog.CatalogItem
import choice.ChoiceItem
import com.google.android.material.appbar.AppBarLayout
import compat.InsetsListener
import compat.WindowInsetsWrapper
import dialogs.ChoiceListFragment
import errors.ErrorUtils
import ir.caldenix.profile.ui.ProfileFragment
import java.util.Objects
import app.task2.ResultCallback
import request.Payload
import services.RemoteCall
import app.ui.callbacks.StreakFreezeSupplier
import tasks.TaskSource
import app.toast.ToastUtils

/**
 * Serves the insets, result and remote-call interfaces at once. `type` decides which class
 * `target` is cast to in each callback.
 */
class CallbackDispatcher : InsetsListener, ResultCallback<Any?>, RemoteCall {

    private fun reset() {
    }

    private fun release() {
    }

    private fun logError(type: String, error: Throwable) {
    }

    val target: Any
    val type: Int

    constructor(target: Any, type: Int) {
        this.target = target
        this.type = type
    }

    /**
     * Stores the payload as the target for execute() and fixes `type` at 3. `api` is not kept.
     */
    constructor(api: ClientApi, payload: Payload) {
        this.target = payload
        this.type = 3
    }

    override fun onFinish() {
        when (type) {
            else -> {}
        }
    }

    override fun onApplyInsets(view: View, insets: WindowInsetsWrapper?): WindowInsetsWrapper? {
        val app = target as AppBarLayout

        // Insets are only kept when the app bar fits system windows.
        val lastInsets: WindowInsetsWrapper? = if (app.fitsSystemWindows) insets else null

        // Layout is requested only when the kept insets change. Equal insets skip the redraw flag
        // and the layout pass.
        if (!Objects.equals(app.u, lastInsets)) {
            app.u = lastInsets
            // Drawing stays off unless `J` is set and the top inset is above zero.
            app.setWillNotDraw(!(app.J != null && app.getTopInset() > 0))
            app.requestLayout()
        }
        // The original insets are returned even when the bar drops them, so they still go on to
        // other listeners.
        return insets
    }

    override fun onSuccess(data: Any?, message: String) {
        when (type) {
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val list = data as List<CatalogItem>?
                val fragment = target as ChoiceListFragment
                fragment.items = list
                // A null list shows the message. An empty list still hides the loader and sets
                // zero choices.
                if (list == null) {
                    fragment.binding.loading.showMessage(2132017757, 0, 0, null)
                } else {
                    fragment.binding.loading.hide()
                    // Only titles carry over. The second ChoiceItem argument is always null here.
                    val choices = list.map { ChoiceItem(it.title, null) }
                    fragment.binding.choices.setChoices(choices)
                }
            }
            else -> (target as ProfileFragment).refresh()
        }
    }

    override fun onFailure(message: String, error: Throwable?) {
        when (type) {
            1 -> {
                val fragment = target as ChoiceListFragment
                // Only connection errors get a retry action. A null error or any other error shows
                // a toast and then calls `b().b()`.
                if (error != null && ErrorUtils.isConnectionError(error)) {
                    val retry = StreakFreezeSupplier(fragment, 1)
                    fragment.binding.loading.showError(error, retry)
                } else {
                    ToastUtils.show(fragment.activity, message)
                    fragment.activity.b().b()
                }
            }
            else -> {}
        }
    }

    override fun execute(client: com.google.android.gms.common.api.a_2.b_2, source: TaskSource) {
        val serviceClient = client as ServiceClient
        val binder = ResultBinder(source)
        val proxy = serviceClient.getService() as ServiceProxy
        val payload = target as Payload
        val parcel = proxy.obtainParcel()
        // The parcel holds the result binder first and then the payload, so the receiver must read
        // them in that order. The transaction code is 3.
        parcel.writeStrongBinder(binder)
        ParcelUtils.writeParcelable(parcel, payload)
        proxy.transact(parcel, 3)
    }
}

package app.callbacks2

import android.view.View
import binder.ClientApi
import binder.ParcelUtils
import binder.ResultBinder
import binder.ServiceClient
import binder.ServiceProxy
import com.google.android.material.appbar.AppBarLayout
import compat.InsetsListener
import compat.WindowInsetsWrapper
import java.util.Objects
import request.Payload
import services.RemoteCall
import tasks.TaskSource

/**
 * The parts of [CallbackDispatcher] whose targets are library internals that R8 merged into the
 * class (material's AppBarLayout insets, a play-services remote call). Nothing in the app posts
 * them and the served libraries hold this code, so the file is kept out of the build (README,
 * "Kept out").
 */

/**
 * Stores the payload as the target for execute() and fixes `type` at 3. `api` is not kept.
 */
internal fun CallbackDispatcher(api: ClientApi, payload: Payload) = CallbackDispatcher(payload, 3)


internal fun CallbackDispatcher.onApplyInsets(view: View, insets: WindowInsetsWrapper?): WindowInsetsWrapper? {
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

internal fun CallbackDispatcher.execute(client: com.google.android.gms.common.api.a_2.b_2, source: TaskSource) {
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


/*
 * Wraps an untyped target that each method casts to the type it serves: CombinedApiClient for the
 * connection callbacks, SmartDictReportActivity for the result callbacks, AsyncPagingDataDiffer
 * for the paging helpers. Each connection callback takes the client's lock, changes its hint,
 * result or suspension state, and for connect or failure calls notifyResult before the finally
 * block unlocks. resetLoadState rewrites one load state and dispatches the change.
 */
package app.listeners

import android.app.Activity
import android.os.Bundle
import androidx.work.impl.WorkDatabase
import app.api.internal.CombinedApiClient
import app.api.internal.ConnectionListener
import androidx.paging.LoadState
import androidx.paging.LoadType
import androidx.paging.AsyncPagingDataDiffer
import app.task2.ResultCallback
import app.toast.ToastUtils
import com.google.android.gms.common.ConnectionResult
import ir.caldenix.glossary.ui.SmartDictReportActivity

class ConnectionHandler(@JvmField val target: Any?) : ResultCallback<Any?>, ConnectionListener {

    constructor(client: CombinedApiClient) : this(client as Any?)

    constructor(workDatabase: WorkDatabase) : this(workDatabase as Any?)

    override fun onConnected(bundle: Bundle?) {
        val client = target as CombinedApiClient
        val reentrantLock = client.lock
        val reentrantLock2 = client.lock
        reentrantLock.lock()
        try {
            // The first bundle becomes the hint and later bundles are merged into it, so bundles
            // {a} then {b} leave a hint holding a and b; a null bundle leaves the hint unchanged.
            val hint = client.connectionHint
            if (hint == null) {
                client.connectionHint = bundle
            } else if (bundle != null) {
                hint.putAll(bundle)
            }
            // The result is stored before notifyResult, so whatever is notified reads the new
            // value.
            client.connectionResult = ConnectionResult.t
            client.notifyResult()
        } finally {
            reentrantLock2.unlock()
        }
    }

    override fun onStart() {
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        val client = target as CombinedApiClient
        val reentrantLock = client.lock
        val reentrantLock2 = client.lock
        reentrantLock.lock()
        try {
            client.connectionResult = connectionResult
            client.notifyResult()
        } finally {
            reentrantLock2.unlock()
        }
    }

    override fun onConnectionSuspended(cause: Int, flag: Boolean) {
        val client = target as CombinedApiClient
        val reentrantLock = client.lock
        val reentrantLock2 = client.lock
        reentrantLock.lock()
        try {
            // A first suspension with a pending result whose y() returns true goes only to
            // connectionCallbacks and sets suspensionReported. The early return still unlocks
            // through finally. Any later suspension takes the path below, which clears the flag,
            // the pending result and the result.
            if (!client.suspensionReported) {
                val pendingResult = client.pendingResult
                if (pendingResult != null && pendingResult.y()) {
                    client.suspensionReported = true
                    client.connectionCallbacks.onConnectionSuspended(cause)
                    return
                }
            }
            client.suspensionReported = false
            client.listener.onConnectionSuspended(cause, flag)
            client.pendingResult = null
            client.connectionResult = null
        } finally {
            reentrantLock2.unlock()
        }
    }

    override fun onSuccess(result: Any?, message: String?) {
        val activity: Activity = target as SmartDictReportActivity
        ToastUtils.showMessage(activity, 2132017852)
        // -1 is Activity.RESULT_OK, so the caller gets a success result as the activity finishes.
        activity.setResult(-1)
        activity.finish()
    }

    fun notifyItemRange(position: Int, count: Int) {
        (target as AsyncPagingDataDiffer).updateCallback.onRangeChanged(position, count)
    }

    /**
     * Resets one load type to Idle. It returns early when no states exist yet or that type is
     * already Idle. Otherwise it copies the states with only that field replaced; an APPEND reset,
     * for example, leaves prepend and refresh unchanged.
     */
    fun resetLoadState(loadType: LoadType) {
        val idle = LoadState.Idle.DEFAULT
        val holder = (target as AsyncPagingDataDiffer).loadStateHolder
        val states = holder.states
        val current = if (states == null) {
            return
        } else {
            when (loadType) {
                LoadType.APPEND -> states.append
                LoadType.PREPEND -> states.prepend
                LoadType.REFRESH -> states.refresh
            }
        }
        if (current == idle) {
            return
        }
        // The holder is marked changed before the new states are stored and dispatched.
        holder.changed = true
        val oldStates = holder.states!!
        val newStates = when (loadType) {
            LoadType.APPEND -> oldStates.copy(append = idle)
            LoadType.PREPEND -> oldStates.copy(prepend = idle)
            LoadType.REFRESH -> oldStates.copy(refresh = idle)
        }
        holder.states = newStates
        newStates.equals(oldStates)
        holder.dispatch()
    }

    override fun onError(message: String?, error: Throwable?) {
        // On error the message is shown as a toast and the activity stays open.
        ToastUtils.showText(target as SmartDictReportActivity, message)
    }
}

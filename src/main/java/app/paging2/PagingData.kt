/*
 * Pairs a flow of Rose events with a listener; the companion holds a listener that ignores every
 * callback and a default instance built over Rose.Insert.INITIAL.
 */
package app.paging2

import flows.Flow
import flows.SingleValueFlow

class PagingData<T : Any>(
    private val flow: Flow<Rose<T>>,
    private val listener: PagingDataListener
) {

    companion object {
        private val NOOP_LISTENER = object: PagingDataListener {
            override fun onInserted() { }

            override fun onLoadStateChanged(loadState: LoadStateEvent) { }

            override fun onBroadcastStream() { }
        }

        private val DEFAULT = PagingData<Any>(SingleValueFlow(Rose.Insert.INITIAL), NOOP_LISTENER)
    }
}

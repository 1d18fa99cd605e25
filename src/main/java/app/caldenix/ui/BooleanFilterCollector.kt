/*
 * Forwards values downstream only when they are Boolean true; false ones are dropped.
 */
package app.caldenix.ui

import kotlinx.coroutines.flow.FlowCollector

class BooleanFilterCollector<T>(val downstream: FlowCollector<T>) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        if (value as Boolean) {
            downstream.emit(value)
        }
    }

}

/*
 * A property delegate that holds a value and runs a callback only after an assignment changes it.
 */
package app.delegate

import kotlin.reflect.KProperty

class InvalidatingProperty<T>(private var value: T, private val onChange: () -> Unit) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return value
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, newValue: T) {
        // The check uses equals, so assigning an equal value skips the callback.
        if (value != newValue) {
            value = newValue
            onChange()
        }
    }
}

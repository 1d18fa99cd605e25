package app.common

/** A one-value mapping, as [app.listeners.CallbackAdapter4] implements it. */
fun interface Mapper {
    fun apply(value: Any?): Any?
}

package callback

/** Hears the end of a one-shot request: its data on success, or what went wrong. */
interface ResultObserver {
    fun onSuccess(data: Any?)
    fun onError(throwable: Throwable)
}

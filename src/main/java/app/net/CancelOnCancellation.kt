/*
 * Cancels the wrapped call whenever invoked, ignoring the given cause.
 */
package app.net

class CancelOnCancellation(@JvmField val call: Call) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        call.cancel()
    }
}

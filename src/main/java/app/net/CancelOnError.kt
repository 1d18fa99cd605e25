/*
 * Cancels the wrapped call on invocation without examining the error.
 */
package app.net

class CancelOnError(@JvmField val call: Call) : (Throwable?) -> Unit {
    override fun invoke(error: Throwable?) {
        call.cancel()
    }
}

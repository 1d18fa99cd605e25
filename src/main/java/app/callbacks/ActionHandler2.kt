package app.callbacks

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener

import ir.caldenix.profile.ui.ProfileEditActivity

/**
 * One object serves several single-method callbacks; kind picks the branch, and target is cast to
 * whatever that branch expects, so a kind paired with the wrong target fails with
 * ClassCastException when called.
 */
class ActionHandler2 : FragmentResultListener {
    // The run, invoke and j callbacks and the (moment, items) constructor served media3-session and
    // Sentry internals merged in by R8; they stand in ActionHandler2LibraryBranches.kt, kept out of
    // the build.
    // Selects which of the merged callbacks this instance performs.
    val kind: Int
    val target: Any?

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        when (kind) {
            else -> {
                (target as ProfileEditActivity).finish()
            }
        }
    }
}

/*
 * Forwards the outcome of a Dexter single-permission request to a
 * SpeechRecognizerView.PermissionCallback, so the view can continue once the user has answered.
 */
package ir.caldenix.ui.lessonstory.view

import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

class PermissionListenerAdapter(private val callback: SpeechRecognizerView.PermissionCallback) :
    PermissionListener {
    override fun onPermissionGranted(response: PermissionGrantedResponse) {
        callback.onResult()
    }

    /**
     * A denial also calls onResult, so the callback is not told which answer the user gave.
     */
    override fun onPermissionDenied(response: PermissionDeniedResponse) {
        callback.onResult()
    }

    override fun onPermissionRationaleShouldBeShown(
        permission: PermissionRequest,
                    token: PermissionToken) {
        token.continuePermissionRequest()
    }
}

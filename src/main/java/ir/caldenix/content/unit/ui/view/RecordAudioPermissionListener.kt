/*
 * Adapts a Dexter single-permission listener to PermissionResultCallback. Grant and denial both
 * call onResult, so the callback learns only that the request ended, not its outcome.
 */
package ir.caldenix.content.unit.ui.view

import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import ir.caldenix.content.unit.ui.view.SpeechRecognizerView.PermissionResultCallback

class RecordAudioPermissionListener(private val callback: PermissionResultCallback) :
    PermissionListener {
    override fun onPermissionGranted(response: PermissionGrantedResponse?) = callback.onResult()
    override fun onPermissionDenied(response: PermissionDeniedResponse?) = callback.onResult()
    override fun onPermissionRationaleShouldBeShown(
        permission: PermissionRequest?,
        token: PermissionToken
    ) {
        // Skips any rationale so that Dexter goes on to the system prompt.
        token.continuePermissionRequest()
    }
}

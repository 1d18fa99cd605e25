/*
 * Implements several callback interfaces on one object around an untyped target, and only invoke
 * reads kind. onActivityResult treats its result as a Boolean grant for the crop activity. The
 * remaining overrides cast the target or their argument and forward it, return the target as is,
 * or, in l, throw an e7.q_2 built from the target as a String.
 */
package app.crop

import androidx.media3.common.util.ListenerSet
import androidx.media3.common.Player

import J1.o0_2
import J1.p_2
import J1.t2_2
import J1.w0_2

import L0.f0_2

import android.app.Activity

import androidx.activity.result.ActivityResultCallback

import com.canhub.cropper.CropImageActivity

// Serves several callbacks; kind selects the variant that invoke runs.
class ValueDispatcher(private val target: Any, private val kind: Int) :
    ActivityResultCallback<Any?>, G6.d_2, o0_2.c_2,
    ListenerSet.a_2<Any?>, g7.i_2<Any?>, u6.d_2 {
    override fun onActivityResult(result: Any?) {
        val isAllowed = result as Boolean
        val cropImageActivity = target as CropImageActivity
        // When the result is false, or when R is null, the activity is finished with
        // RESULT_CANCELED. Otherwise R is copied into N and handed to P's setImageUriAsync.
        if (isAllowed) {
            val imageUri = cropImageActivity.R
            if (imageUri != null) {
                cropImageActivity.N = imageUri
                val cropImageView = cropImageActivity.P
                cropImageView?.setImageUriAsync(imageUri)
                return
            }
        }
        cropImageActivity.setResult(Activity.RESULT_CANCELED)
        cropImageActivity.finish()
    }

    override fun apply(value: Any?): Any? {
        return value as w1.j_2
    }

    override fun b(
        controller: p_2,
        position: Int
    ) {
        controller.m1(
            (target as o0_2).c,
            position
        )
    }

    override fun c(container: G6.x_2): Any {
        return target
    }

    override fun invoke(listener: Any?) {
        val eventListener = listener as Player.c_2
        // Kind 3 calls d and kind 4 calls F, each with a value from its own target type. Every
        // other kind falls through to c with the f value of the target cast to f0_2.
        when (kind) {
            3 -> eventListener.d(
                (target as t2_2).z
            )
            4 -> eventListener.F(
                (target as w0_2.d_2).c
            )
            else -> eventListener.c(
                (target as f0_2).f
            )
        }
    }

    override fun l(): Any? {
        throw e7.q_2(
            target as String
        )
    }
}

package app.crop

import androidx.media3.common.util.ListenerSet
import androidx.media3.common.Player

import J1.B0_2
import J1.D2_2
import J1.a1_2
import J1.h1_2
import J1.o0_2
import J1.r2_2
import J1.s2_2
import J1.t2_2
import J1.w0_2

import L0.f0_2

import android.app.Activity
import android.net.Uri

import com.canhub.cropper.CropImageActivity
import v6.Y_2

import java.lang.reflect.Type
import java.util.ArrayList

/**
 * The members of [ResultDispatcher] whose callers are library internals that R8 merged into the
 * class (the cropper's image pick result, media3 listener sets and player events, and Gson's object
 * constructor). Nothing in the app registers these and the served libraries hold this code, so the
 * file is kept out of the build (README, "Kept out").
 */

/**
 * This constructor always uses kind 8, which reaches the else branch of invoke.
 */
internal fun resultDispatcher(creator: e7.l_2, type: Type?): ResultDispatcher = ResultDispatcher(
    creator,
    8
)

/**
 * A null result ends the crop activity as cancelled. Otherwise the URI is stored in N before
 * loading, so N matches the image being loaded.
 */
internal fun ResultDispatcher.onActivityResult(result: Any?) {
    val uri = result as Uri?
    val activity = target as CropImageActivity
    if (uri == null) {
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finish()
    } else {
        activity.N = uri
        val cropImageView = activity.P
        cropImageView?.setImageUriAsync(uri)
    }
}

internal fun ResultDispatcher.c(callback: a1_2.b_2, position: Int) {
    callback.c(
        position,
        target as ArrayList<*>
    )
}

internal fun ResultDispatcher.e(handler: h1_2, info: a1_2.c_2, index: Int): Any? {
    return handler.g(info, target as Y_2)
}

internal fun ResultDispatcher.invoke(listener: Any?) {
    val eventListener = listener as Player.c_2
    // Kinds 1 and 2 report the same F and G pair from different holders. Every other kind,
    // including 8, reports f from an f0_2.
    when (kind) {
        1 -> {
            val state = target as t2_2
            eventListener.M(state.F, state.G)
        }
        2 -> {
            val state = (target as w0_2.d_2).a
            eventListener.M(state.F, state.G)
        }
        else -> {
            val source = target as f0_2
            eventListener.z(source.f)
        }
    }
}

internal fun ResultDispatcher.k(info: o0_2) {
    // Nothing happens unless b() holds and k is empty.
    if (!info.b() || !info.k.isEmpty()) return
    val current = info.n.g
    val currentValue = current.g
    val update = target as D2_2
    // Only a newer value that fits the current one replaces it.
    if (currentValue >= update.g || !s2_2.a(update, current)) return
    info.n = info.n.i(update)
}

internal fun ResultDispatcher.l(): Any? {
    return (target as e7.l_2).createInstance()
}

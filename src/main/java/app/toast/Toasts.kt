/*
 * Each function forwards its Context and text or string resource to one ToastUtils call and
 * returns the Toast it gives back, which may be null.
 */
package app.toast

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/** Short-hands for [ToastUtils] on a Context. */

fun Context.showLongText(text: CharSequence?): Toast? = ToastUtils.showLongText(this, text)

fun Context.showLongRes(@StringRes res: Int): Toast? = ToastUtils.showLongRes(this, res)

fun Context.toast(@StringRes res: Int): Toast? = ToastUtils.showShortRes(this, res)

/** An error message, shown long. */
fun Context.errorToast(message: CharSequence?): Toast? = ToastUtils.showLongText(this, message)

/**
 * Not an extension: duration, gravity and vertical offset pass straight through to makeToast.
 */
fun toast(context: Context, text: CharSequence?, duration: Int, gravity: Int, yOffset: Int): Toast? =
    ToastUtils.makeToast(context, text, duration, gravity, yOffset)

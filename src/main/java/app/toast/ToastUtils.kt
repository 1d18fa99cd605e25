package app.toast

import android.content.Context
import android.util.TypedValue
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.LifecycleCoroutineScopeImpl
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.CoroutineContext
import app.locale.Language
import app.locale.LocaleConfig
import app.locale.TextFormatter
import app.util2.LifecycleScopes
import collect.ListAccess
import com.google.android.gms.internal.measurement.G1_2
import com.google.android.gms.internal.measurement.e2_2
import com.google.android.gms.internal.measurement.f_2
import com.google.android.gms.internal.measurement.h_2
import com.google.android.gms.internal.measurement.i_2
import com.google.android.gms.internal.measurement.j_2
import com.google.android.gms.internal.measurement.o_2
import com.google.android.gms.internal.measurement.p_2
import com.google.android.gms.internal.measurement.x_2
import colors.ColorResolver
import descriptors.CallableDescriptor
import exceptions.SuppressedExceptions
import handling.DiagnosticContextException
import handling.ExceptionHandlers
import io.sentry.android.core.K_2
import ir.caldenix.R
import java.util.AbstractCollection
import java.util.Arrays
import predicates.ElementFilter
import widget.PrefixTextView

object ToastUtils : K_2 {
    @JvmField
    var lastToast: Toast? = null

    /**
     * If min > max the lower bound wins first, e.g. clamp(5, 10, 3) is 10.
     */
    @JvmStatic
    fun clamp(value: Int, min: Int, max: Int): Int {
        if (value < min) {
            return min
        }
        if (value > max) {
            return max
        }
        return value
    }

    @JvmStatic
    fun firstOrDefault(defaultValue: String?, collection: AbstractCollection<*>): Any? {
        val iterator = collection.iterator()
        return if (iterator.hasNext()) iterator.next() else defaultValue
    }

    @JvmStatic
    fun lastElement(iterable: Iterable<*>): Any? {
        // An empty List throws here; any other empty iterable throws NoSuchElementException from
        // its iterator's next().
        if (iterable is List<*>) {
            if (iterable.isEmpty()) {
                throw NoSuchElementException()
            }
            return ListAccess.elementFromEnd(iterable, 1)
        }
        val iterator = iterable.iterator()
        var element: Any?
        do {
            element = iterator.next()
        } while (iterator.hasNext())
        return element
    }

    @JvmStatic
    fun LifecycleOwner.lifecycleCoroutineScope(): LifecycleCoroutineScopeImpl {
        return LifecycleScopes.coroutineScope(lifecycle)
    }

    @JvmStatic
    fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
        // Every handler runs, even after one throws. A handler that rethrows the same exception
        // has it reported unwrapped; any other failure is wrapped with the original attached.
        for (handler in ExceptionHandlers.handlers) {
            try {
                handler.handleException(context, exception)
            } catch (handlerException: Throwable) {
                val reported: Throwable
                if (exception === handlerException) {
                    reported = exception
                } else {
                    reported = RuntimeException("Exception while trying to handle coroutine exception", handlerException)
                    SuppressedExceptions.add(reported, exception)
                }
                val thread = Thread.currentThread()
                thread.uncaughtExceptionHandler.uncaughtException(thread, reported)
            }
        }
        // Failing to attach the context is ignored, so the exception still reaches the thread's
        // uncaught handler.
        try {
            SuppressedExceptions.add(exception, DiagnosticContextException(context))
        } catch (ignored: Throwable) {
        }
        val thread = Thread.currentThread()
        thread.uncaughtExceptionHandler.uncaughtException(thread, exception)
    }

    @JvmStatic
    fun CallableDescriptor.hasNoOwner(): Boolean {
        return owner() == null
    }

    @JvmStatic
    fun showLongMessage(context: Context, message: String?) {
        showLongText(context, message)
    }

    @JvmStatic
    fun showShortText(context: Context, text: CharSequence?): Toast? {
        val language = LocaleConfig.defaultLanguage
        return ToastUtils.makeToast(context, text, Toast.LENGTH_SHORT, 0, 0, language)
    }

    @JvmStatic
    fun showShortRes(context: Context, text: Int): Toast? {
        val language = LocaleConfig.defaultLanguage
        return ToastUtils.makeToast(context, context.getString(text), Toast.LENGTH_SHORT, 0, 0, language)
    }

    @JvmStatic
    fun showLongText(context: Context, text: CharSequence?): Toast? {
        val language = LocaleConfig.defaultLanguage
        return ToastUtils.makeToast(context, text, Toast.LENGTH_LONG, 0, 0, language)
    }

    @JvmStatic
    fun showLongRes(context: Context, res: Int): Toast? {
        val language = LocaleConfig.defaultLanguage
        return ToastUtils.makeToast(context, context.getString(res), Toast.LENGTH_LONG, 0, 0, language)
    }

    // Removes the matching elements after [to], then every element from [from] up to [to].
    @JvmStatic
    fun <T> removeMatching(list: MutableList<T>, filter: ElementFilter<in T>, from: Int, to: Int) {
        // Walking downward keeps the indices still to visit valid after each removeAt.
        for (index in list.size - 1 downTo to + 1) {
            if (filter.apply(list[index])) {
                list.removeAt(index)
            }
        }
        // The element at [to] itself is kept, e.g. from=2, to=5 removes indices 4, 3, 2.
        for (index in to - 1 downTo from) {
            list.removeAt(index)
        }
    }

    @JvmStatic
    fun makeToast(
        context: Context,
        sText: CharSequence?,
        duration: Int,
        gravity: Int = 0,
        yOffset: Int = 0,
        digitStyle: Language = LocaleConfig.defaultLanguage
    ): Toast? {
        // Null or empty text shows nothing and leaves lastToast unchanged.
        if (sText == null || sText.length == 0) {
            return null
        }
        val previousToast = this.lastToast
        val view = previousToast?.view
        val textView = view as? TextView
        // The previous toast is cancelled only when its view is a TextView showing the same text.
        // A toast with different text is left to finish.
        if (textView?.text == sText) {
            previousToast?.cancel()
        }
        val realText = TextFormatter.format(sText, digitStyle)
        val newToast = Toast.makeText(context, realText, duration)
        val textView2 = PrefixTextView(context)
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.cs_h3_text_size).toFloat())
        textView2.setTextColor(ColorResolver.getColor(context, R.color.primary_text))
        textView2.setBackgroundResource(R.drawable.material_toast_bg)
        textView2.setText(sText)
        newToast.setView(textView2)
        // With gravity 0 the platform's default position is kept and yOffset is ignored.
        if (gravity != 0) {
            newToast.setGravity(gravity, 0, yOffset)
        }
        newToast.show()
        this.lastToast = newToast
        return newToast
    }

    // Keeps the elements for which the callback returns [keepValue]; stops early once it returns [stopValue].
    @JvmStatic
    fun filterArray(array: f_2, scope: G1_2, callback: o_2, stopValue: Boolean?, keepValue: Boolean?): f_2 {
        val result = f_2()
        val iterator = array.r()
        while (iterator.hasNext()) {
            val index = iterator.next() as Int
            // Indices for which y is false are skipped without calling the callback.
            if (array.y(index)) {
                val value = callback.a(scope, Arrays.asList<p_2>(array.p(index), i_2(index.toDouble()), array))
                // A stopValue result ends the scan; that element is not added, and earlier ones
                // are returned.
                if (value.g().equals(stopValue)) {
                    return result
                }
                // A null keepValue keeps every result that did not stop the scan.
                if (keepValue != null && !value.g().equals(keepValue)) {
                    continue
                }
                // Kept values keep their original index, so the result can have gaps.
                result.w(index, value)
            }
        }
        return result
    }

    @JvmStatic
    fun reduceArray(array: f_2, scope: G1_2, args: ArrayList<p_2>, leftToRight: Boolean): p_2? {
        var step = -1
        e2_2.h(1, "reduce", args)
        e2_2.i("reduce", 2, args)
        val callbackArg = args[0]
        val callbackValue = (scope.b as x_2).a(scope, callbackArg)
        if (callbackValue !is j_2) {
            throw IllegalArgumentException("Callback should be a method")
        }
        var accumulator: p_2?
        if (args.size == 2) {
            val initialArg = args[1]
            accumulator = (scope.b as x_2).a(scope, initialArg)
            if (accumulator is h_2) {
                throw IllegalArgumentException("Failed to parse initial value")
            }
        } else {
            // Without an initial value an empty array cannot be reduced.
            if (array.o() == 0) {
                throw IllegalStateException("Empty array with no initial value error")
            }
            accumulator = null
        }
        val callback: j_2 = callbackValue
        val length = array.o()
        var index = if (leftToRight) 0 else length - 1
        val end = if (leftToRight) length - 1 else 0
        if (leftToRight) {
            step = 1
        }
        // Without an initial value, the first visited element seeds the accumulator and is not
        // passed to the callback.
        if (accumulator == null) {
            accumulator = array.p(index)
            index += step
        }
        // True while index has not passed end in either direction. For length 3, right to left,
        // index goes 2, 1, 0; at -1, (0 - (-1)) * -1 = -1 stops the loop.
        while ((end - index) * step >= 0) {
            if (array.y(index)) {
                accumulator = callback.a(scope, Arrays.asList<p_2?>(accumulator, array.p(index), i_2(index.toDouble()), array))
                if (accumulator is h_2) {
                    throw IllegalStateException("Reduce operation failed")
                }
            }
            index += step
        }
        return accumulator
    }
}

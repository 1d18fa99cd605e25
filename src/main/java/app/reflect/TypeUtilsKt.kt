/*
 * Standalone helpers with no shared state. They compare and render array ranges, check parallelism
 * levels, backtick-escape names and join them with dots, and collapse a lower/upper rendering pair
 * into one string. Others null out array slots, resume a continuation with a stored result, copy a
 * log record into a LogEntity, wrap values in serializable holders and call static methods by
 * reflection.
 */
package app.reflect

import kotlin.coroutines.Continuation
import Dd.f_2
import Fd.C_2
import Ud.H_2
import Ud.X_2
import Ud.h0_2
import Ud.t0_2
import Ud.y0_2
import ad.b0_2
import ad.v_2
import app.log.entity.LogEntity
import com.google.android.gms.internal.measurement.C2_2
import com.google.android.gms.internal.measurement.D2_2
import com.google.android.gms.internal.measurement.E2_2
import java.io.Serializable
import oe.A_2
import kotlin.ResultKt
import xc.e_2
import xc.r_2
import xc.z_2

/**
 * True only if the list has exactly length elements, each equal to array[offset + i]. For example,
 * length 0 with an empty list is true.
 */
internal fun arrayRangeEqualsList(array: Array<Any?>, offset: Int, length: Int, list: List<*>) =
  list.size == length && (0 until length).all { array[offset + it] == list[it] }

internal fun arrayRangeToString(array: Array<Any?>, offset: Int, length: Int, collection: e_2): String {
  // Presizes for about three characters per element plus the brackets; the builder grows if
  // elements are longer.
  val builder = StringBuilder(length * 3 + 2)
  builder.append("[")
  for (index in 0 until length) {
    if (index > 0) builder.append(", ")
    val element = array[offset + index]
    // The identity check keeps a collection that contains itself from recursing into its own
    // toString.
    if (element === collection) builder.append("(this Collection)") else builder.append(element)
  }
  return builder.append("]").toString()
}

/**
 * Falls back to builtIns.n() when the j(...) call yields null.
 */
internal fun createStarArgument(
  arguments: ArrayList<h0_2>,
  upperBounds: List<H_2>,
  builtIns: Xc.k_2,
): H_2 =
  t0_2.e(X_2(arguments))
    .j(z_2.C(upperBounds) as H_2, y0_2.OUT_VARIANCE)
    .takeIf { it !== null } ?: builtIns.n()

/**
 * Zero or a negative level throws IllegalArgumentException; level 0 gives "Expected positive
 * parallelism level, but got 0".
 */
internal fun checkParallelismLevel(level: Int) =
  require(level >= 1) { "Expected positive parallelism level, but got $level" }

internal fun isSimpleLevel(level: Int): Boolean = level == 1 || level == 2

internal fun f_2.renderName(): String {
  val identifier = d()
  // Escapes the name if it is in C_2.a, has any character besides letters, digits and underscore,
  // is empty, or cannot start a Java identifier. For example, "my-name" and "1abc" get backticks
  // while "abc_1" does not. The isEmpty test comes before codePointAt(0), so an empty name is
  // escaped instead of throwing.
  val escaped =
    C_2.a.contains(identifier) ||
      !identifier.all { ch -> ch.isLetterOrDigit() || ch == '_' } ||
      identifier.isEmpty() ||
      !Character.isJavaIdentifierStart(identifier.codePointAt(0))
  return if (escaped) "`" + d() + "`" else d()
}

internal fun List<f_2>.renderFqName(): String =
  fold(StringBuilder()) { sb, name ->
      if (sb.isNotEmpty()) sb.append(".")
      sb.append(name.renderName())
    }
    .toString()

internal fun simplifyFlexibleRendering(
  lowerRendered: String,
  lowerPrefix: String,
  upperRendered: String,
  upperPrefix: String,
  foldedPrefix: String,
): String? {
  // Returns null unless both renderings start with their prefixes. Example: "MutableList<String>"
  // with prefix "Mutable" and "List<String>?" with prefix "" leave "List<String>" and
  // "List<String>?". Those differ, but they count as a nullable variant, so folded prefix
  // "(Mutable)" gives "(Mutable)List<String>!".
  if (!lowerRendered.startsWith(lowerPrefix) || !upperRendered.startsWith(upperPrefix))
    return null
  val lowercaseLowerRendered = lowerRendered.substring(lowerPrefix.length)
  val lowercaseUpperRendered = upperRendered.substring(upperPrefix.length)
  val result = foldedPrefix + lowercaseLowerRendered

  return when {
    lowercaseLowerRendered == lowercaseUpperRendered -> result
    isNullableVariant(lowercaseLowerRendered, lowercaseUpperRendered) -> "$result!"
    else -> null
  }
}

/**
 * fromIndex is inclusive and toIndex exclusive; equal indices change nothing.
 */
internal fun fillNulls(fromIndex: Int, toIndex: Int, array: Array<Any?>) {
  for (index in fromIndex until toIndex) {
    array[index] = null
  }
}

internal fun qd.g_2.createLazyAnnotations(annotationsOwner: ud.d_2) =
  qd.e_2(this, annotationsOwner, false)

internal fun <T> je.k_2<T>.resumeWith(
  delegate: Continuation<T>,
  undispatched: Boolean,
) {
  // When d(state) yields an exception the delegate resumes with a failure result; otherwise it
  // resumes with g(state).
  val state = je.k_2.u.get(this)
  val exception = d(state)
  val result: Any? = if (exception != null) ResultKt.createFailure(exception) else g(state)
  when (undispatched) {
    // In the undispatched path, the inner continuation s is resumed directly after A_2.c updates
    // its context with u. The finally restores the old value via A_2.a, unless a controller exists
    // and its q0() returns false.
    true -> (delegate as oe.f_2<T>).run {
      val oldUCont = s
      val oldContext = oldUCont.context
      val oldValue = A_2.c(oldContext, this.u)
      val undispatchedController =
        when (oldValue) {
          // When A_2.c returns the marker A_2.a, no controller is made, so the finally always
          // restores.
          A_2.a -> null
          else -> je.z_2.c(oldUCont, oldContext, oldValue)
        }
      try {
        oldUCont.f(result)
      } finally {
        if (undispatchedController == null || undispatchedController.q0()) {
          A_2.a(oldContext, oldValue)
        }
      }
    }
    else -> delegate.f(result)
  }
}

/**
 * Builds the star type from the type parameters of the descriptor returned by e_5(). ad.i_2
 * supplies them via j().parameters and v_2 via typeParameters, and each is mapped through j(). Any
 * other descriptor throws IllegalArgumentException.
 */
internal fun b0_2.starProjectionType(): H_2 =
  when (val descriptor = e_5()) {
    is ad.i_2 ->
      createStarArgument(
        descriptor.j().parameters.let { parameters ->
          parameters.mapTo(ArrayList<h0_2>(r_2.m(parameters, 10))) { it.j() }
        },
        upperBounds,
        Kd.e_2.e(this),
      )
    is v_2 ->
      createStarArgument(
        descriptor.typeParameters.let { typeParameters ->
          typeParameters.mapTo(ArrayList<h0_2>(r_2.m(typeParameters, 10))) { it.j() }
        },
        upperBounds,
        Kd.e_2.e(this),
      )
    else ->
      throw IllegalArgumentException(
        "Unsupported descriptor type to build star projection type based on type parameters of it"
      )
  }

/**
 * Passes the record's twelve fields positionally to LogEntity.
 */
internal fun app.log.DbLog.copyOptions() =
  LogEntity(timestamp,
    name,
    userFlow,
    params,
    clientId,
    clientVersion,
    sdkVersion,
    deviceId,
    androidId,
    advertisingId,
    adtraceId,
    caldenixId)

/**
 * Counts the upper form as nullable in three cases. The first is that removing every "?" makes it
 * equal to the lower form. The others are that it is the lower form plus a trailing "?", or the
 * lower form in parentheses plus "?". For example, "A" with "(A)?" matches.
 */
internal fun isNullableVariant(lowercaseLowerRendered: String, lowercaseUpperRendered: String) =
  lowercaseLowerRendered == lowercaseUpperRendered.replace("?", "") ||
    lowercaseUpperRendered.endsWith("?") && lowercaseLowerRendered + "?" == lowercaseUpperRendered ||
    "($lowercaseLowerRendered)?" == lowercaseUpperRendered

/**
 * E2_2 and D2_2 are returned unchanged. Other Serializable values are wrapped in D2_2, and
 * anything else is stored in field a of a new E2_2.
 */
internal fun C2_2.wrapSerializable(): C2_2 =
  when (this) {
    is E2_2,
    is D2_2, ->
      this
    is Serializable -> D2_2(this)
    else ->
      E2_2().apply {
        this.a = this@wrapSerializable
      }
  }

/**
 * Parameter types come from each argument's a, so only a method declared on this class with
 * exactly those types is found; otherwise getDeclaredMethod throws NoSuchMethodException.
 */
internal fun Class<*>.invokeStaticMethod(methodName: String, vararg args: C1.d_2<*, *>): Any? {
  val method =
    getDeclaredMethod(
      methodName,
      *args
        .map { it.a as Class<*> }
        .toTypedArray(),
    )
  // Invokes with a null receiver and each argument's d, which works only for static methods.
  return method.invoke(null, *args.map { it.d }.toTypedArray())
}

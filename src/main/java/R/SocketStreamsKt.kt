/*
 * Small extension helpers. They check that a serialization encoder or decoder is the JSON one and
 * build socket and stream sources and sinks that share one timeout adapter. They also format
 * object identity text and recognize a segment sentinel, a socket-name assertion failure and a
 * cancellation exception by class name.
 */
package R

import bytes.buffer.InputStreamSource
import bytes.buffer.OutputStreamSink
import bytes.buffer.SocketTimeout
import bytes.buffer.Timeout
import bytes.buffer.TimeoutSink
import bytes.buffer.TimeoutSource
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import naming.FqName
import naming.MemberScope
import segments.Segment
import segments.SegmentSentinel
import java.io.IOException
import java.io.InputStream
import java.net.Socket

fun FqName.withChild(name: String): FqName {
  return child(MemberScope.identifier(name))
}

fun Encoder.requireJsonEncoder() {
  // Returns nothing; its only effect is to throw when the encoder is not a JSON encoder.
  this as? JsonEncoder?: error("This serializer can be used only with Json format." +
      "Expected Encoder to be JsonEncoder, got ${this::class}")
}

fun Decoder.requireJsonDecoder(): JsonDecoder {
  return this as? JsonDecoder ?: error("This serializer can be used only with Json format." +
      "Expected Decoder to be JsonDecoder, got ${this::class}")
}

// Appends the short class name followed by '{' and the identity hash in hex.
fun appendObjectIdentity(out: StringBuilder, obj: Any?) {
  if (obj == null) {
    out.append("null")
    return
  }

  var simpleName: String = obj.javaClass.simpleName
  // An empty simple name, as for anonymous classes, falls back to the full name with its package
  // prefix cut. A name whose only dot is at index 0 is kept whole.
  if (simpleName.length <= 0) {
    simpleName = obj.javaClass.name
    val lastDot = simpleName.lastIndexOf('.')
    if (lastDot > 0) {
      simpleName = simpleName.substring(lastDot + 1)
    }
  }
  out.append(simpleName)
  out.append('{')
  out.append(Integer.toHexString(System.identityHashCode(obj)))
}

internal fun Any?.requireSegment(): Segment? {
  // The sentinel marks a slot with no segment; any other value, null included, is cast.
  if (this === SegmentSentinel) error("Does not contain segment")
  return this as Segment?
}

internal fun AssertionError.isGetsockNameFailure(): Boolean {
  return cause != null && message?.contains("getsockname failed") ?: false
}

fun Any?.isSentinel(): Boolean = this === SegmentSentinel

internal fun Throwable.isProcessCanceled(): Boolean {
  var cls: Class<*>? = javaClass
  // Walks the superclass chain, so subclasses of the named exception also match.
  while (cls != null) {
    if (cls.canonicalName == "com.intellij.openapi.progress.ProcessCanceledException") {
      return true
    }
    cls = cls.superclass
  }
  return false
}

fun <T> iterator(array: Array<T>): Iterator<T> {
  return array.iterator()
}

@Throws(IOException::class)
fun Socket.createSocketSink(): TimeoutSink {
  // The same timeout adapter goes to both the stream wrapper and the outer sink.
  val timeoutAdapter = SocketTimeout(this)
  val sink = OutputStreamSink(getOutputStream(), timeoutAdapter)
  return TimeoutSink(timeoutAdapter, sink)
}

@Throws(IOException::class)
fun Socket.createSocketSource(): TimeoutSource {
  val timeoutAdapter = SocketTimeout(this)
  val source = InputStreamSource(getInputStream(), timeoutAdapter)
  return TimeoutSource(timeoutAdapter, source)
}

fun InputStream.createStreamSource(): InputStreamSource {
  return InputStreamSource(this, Timeout())
}

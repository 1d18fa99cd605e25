/*
 * Decodes the first audio track of a file between startMs and endMs with MediaExtractor and
 * MediaCodec. For each frame it records the mean absolute value of the 16-bit channel samples. It
 * then splits these frames into sampleCount buckets, keeps each bucket's peak, and scales the
 * peaks to 0..100 against the largest one. The extractor and decoder are released both on success
 * and on any exception, which is then rethrown.
 */
package waveform

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

fun decodeWaveform(
    sampleCount: Int,
    path: String,
    startMs: Long,
    endMs: Long
): Result {
    // Throws IllegalArgumentException otherwise, which also keeps the later division by
    // sampleCount from dividing by zero.
    require(sampleCount > 0)

    // Extract audio track from file
    val extractor = MediaExtractor().apply {
        setDataSource(path)
    }
    var decoder: MediaCodec? = null

    try {
        val index = (0 until extractor.trackCount).firstOrNull {
            val format = extractor.getTrackFormat(it)
            format.getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
        } ?: error("No audio track found.")

        // Create decoder for audio track
        extractor.selectTrack(index)

        val format = extractor.getTrackFormat(index)
        val mime = format.getString(MediaFormat.KEY_MIME) ?: error("Unknown mime type.")
        val durationUs = format.getLong(MediaFormat.KEY_DURATION)
        // A negative endMs means the end of the track. For example, startMs=2000, endMs=-1 and
        // durationUs=10_000_000 give endUs=10_000_000 and durationMs=8000.
        val endUs = (if (endMs >= 0) endMs * 1000 else durationUs)
        val durationMs = (endUs - startMs * 1000) / 1000
        // Seeking to the nearest sync sample means decoding can begin a little away from startMs.
        extractor.seekTo(startMs * 1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC)

        decoder = MediaCodec.createDecoderByType(mime)
        decoder.configure(format, null, null, 0)
        decoder.start()

        val channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        val amplitudes = arrayListOf<Short>()
        var extractDone = false
        var decodeDone = false
        val bufferInfo = MediaCodec.BufferInfo()

        while (!decodeDone) {
            if (!extractDone) {
                val inputIndex = decoder.dequeueInputBuffer(10_000)
                if (inputIndex >= 0) {
                    val buffer = decoder.getInputBuffer(inputIndex)!!
                    val sampleSize = extractor.readSampleData(buffer, 0)
                    // When the data runs out, or a sample at or past endUs is reached, an empty
                    // end-of-stream buffer is queued. The decoder later flags its output as ended,
                    // and that flag ends the loop.
                    if (sampleSize < 0 || extractor.sampleTime >= endUs) {
                        decoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                        extractDone = true
                    } else {
                        decoder.queueInputBuffer(inputIndex, 0, sampleSize, extractor.sampleTime, 0)
                        extractor.advance()
                    }
                }
            }

            val outputIndex = decoder.dequeueOutputBuffer(bufferInfo, 10_000)
            if (outputIndex >= 0) {
                val buffer = decoder.getOutputBuffer(outputIndex)
                if (buffer != null) {
                    buffer.position(bufferInfo.offset)
                    buffer.limit(bufferInfo.offset + bufferInfo.size)

                    // Each pass reads one frame, two bytes per channel, and drops any trailing
                    // partial frame. For example, stereo samples -300 and 500 sum to 800 and
                    // average to 400.
                    while (buffer.remaining() >= channels * 2) {
                        var sum = 0
                        for (i in 0 until channels) {
                            val sample = buffer.short
                            sum += abs(sample.toInt())
                        }
                        val average = (sum / channels).toShort()
                        amplitudes.add(average)
                    }
                }

                // The output buffer has to be handed back to the codec before the codec can reuse
                // it.
                decoder.releaseOutputBuffer(outputIndex, false)
                if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    decodeDone = true
                }
            }
        }

        decoder.stop()
        decoder.release()
        // Setting the decoder to null keeps the catch block from releasing it a second time.
        decoder = null
        extractor.release()

        // If no frames were decoded, the waveform is all zeros, with sampleCount entries.
        if (amplitudes.isEmpty()) return Result(IntArray(sampleCount), durationMs)

        // For example, 1005 frames over 100 buckets gives 10 frames per bucket and drops the last
        // 5. With 50 frames, each bucket holds 1 frame and buckets 50..99 stay 0.
        val avgSamplePerBucket = max(1, amplitudes.size / sampleCount)
        val waveform = IntArray(sampleCount)

        // Maximum value
        var largestValue = 1
        // largestValue starts at 1, so the scaling below never divides by zero.
        for (i in 0 until sampleCount) {
            val sampleIndex = i * avgSamplePerBucket
            val endIndex = min(amplitudes.size, sampleIndex + avgSamplePerBucket)
            var bucketMax = 0

            var k = sampleIndex
            while (k < endIndex) {
                bucketMax = max(bucketMax, amplitudes[k].toInt())
                ++k
            }

            waveform[i] = bucketMax
            largestValue = max(largestValue, bucketMax)
        }

        for (i in 0 until sampleCount) {
            // For example, a bucket peak of 400 with a largest peak of 1600 scales to 25.
            waveform[i] = waveform[i] * 100 / largestValue
        }

        return Result(waveform, durationMs)
    } catch (e: Throwable) {
        decoder?.release()
        extractor.release()
        throw e
    }
}

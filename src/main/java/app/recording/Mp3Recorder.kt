/*
 * Records 16 kHz mono 16-bit PCM and encodes it to MP3 with AndroidLame into a temporary file.
 * prepare() builds the encoder, buffer and file stream, encode() appends each encoded chunk, and
 * finish() flushes, closes and optionally deletes the file before signalling end of speech.
 */
package app.recording

import android.content.Context
import android.media.AudioFormat
import app.routing.StorageDirs
import com.naman14.androidlame.AndroidLame
import com.naman14.androidlame.LameBuilder
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

open class Mp3Recorder constructor(
    context: Context,
    chunkSamples: Int = 1024
) : AudioRecorder(context, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, chunkSamples) {

    var encoder: AndroidLame? = null
    var mp3Buffer: ByteArray? = null
    var outputFile: File? = null
    var outputStream: FileOutputStream? = null

    @Throws(IOException::class)
    override fun finish(deleteOutput: Boolean) {
        // Without a prior prepare() the encoder is null and flushed is 0, so nothing is written.
        val flushed = encoder?.flush(mp3Buffer) ?: 0
        if (flushed > 0) outputStream?.write(mp3Buffer, 0, flushed)
        encoder?.close()
        encoder = null
        outputStream?.flush()
        outputStream?.close()
        if (deleteOutput) outputFile?.delete()
        super.finish(deleteOutput)
    }

    @Throws(IOException::class)
    override fun prepare() {
        super.prepare()
        val builder = LameBuilder()
        builder.setInSampleRate(sampleRate)
        builder.setOutChannels(getChannelCount())
        builder.setOutSampleRate(sampleRate)
        encoder = AndroidLame(builder)
        // With the default 1024 samples this is 1.25 * 1024 * 2 + 7200 = 9760 bytes.
        mp3Buffer = ByteArray((1.25 * chunkSamples * bytesPerSample + 7200).toInt())
        outputFile = File.createTempFile("audio", ".mp3", StorageDirs.externalCacheDir(context, "recorder"))
        outputStream = FileOutputStream(outputFile)
    }

    @Throws(IOException::class)
    open fun encode(samples: ShortArray, chunkSamples: Int) {
        val result: Int
        // Interleaved stereo holds two shorts per frame, so half of chunkSamples is passed as the
        // per-channel count; mono feeds the same array as both left and right.
        if (getChannelCount() == 2) {
            // the encoder must have been prepared
            result = encoder!!.encodeBufferInterLeaved(samples, chunkSamples / 2, mp3Buffer)
        } else {
            result = encoder!!.encode(samples, samples, chunkSamples, mp3Buffer)
        }
        // A negative count is an encoder error and aborts with IOException; zero is valid and
        // writes nothing.
        if (result >= 0) {
            outputStream?.write(mp3Buffer, 0, result)
        } else {
            throw IOException("Lame encode error: " + result)
        }
    }

    companion object {
        private const val bytesPerSample = 2
    }
}

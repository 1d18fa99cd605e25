/*
 * Builds InviteResultHandler instances, handles a crop screen's image pick and cancel, and turns a
 * media3 Format into a readable track name. getTrackName settles a track type, guessing from
 * codecs, picture size or audio fields when the MIME type gives none. It then assembles the name
 * from formatFlags, formatLanguage and bitrate parts, all combined by join. The owner is cast to
 * CropImageActivity by the pick callbacks and to Resources by the naming members, so a handler
 * only works for the members matching its owner.
 */
package app.crop

import androidx.media3.common.util.Util
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes

import android.app.Activity
import android.content.res.Resources
import android.net.Uri
import android.text.TextUtils
import android.widget.TextView

import com.canhub.cropper.CropImageActivity
import com.gallelio.view.SettingFontSizeView
import com.google.android.material.button.MaterialButton

import java.util.ArrayList
import java.util.Locale

/**
 * The members of [InviteResultHandler] whose callers are library internals that R8 merged into the
 * class (the cropper's image pick callback, CropImageIntentChooser.ResultCallback, and media3's
 * TrackNameProvider). Nothing in the app registers these and the served libraries hold this code,
 * so the file is kept out of the build (README, "Kept out").
 */

internal fun inviteResultHandler(type: jd.m_2): InviteResultHandler = InviteResultHandler(ArrayList<Any?>(1))

/**
 * The Resources given here become the owner that getTrackName, formatLanguage, formatFlags and
 * join cast back to Resources.
 */
internal fun inviteResultHandler(resources: Resources): InviteResultHandler = InviteResultHandler(resources)

internal fun inviteResultHandler(
    view: SettingFontSizeView,
    firstButton: MaterialButton,
    secondButton: MaterialButton,
    textView: TextView
): InviteResultHandler = InviteResultHandler(textView)

/**
 * A null uri means nothing was picked: the activity reports RESULT_CANCELED and closes. Otherwise
 * the uri is stored on the activity and loaded into its crop view, if that view is set.
 */
internal fun InviteResultHandler.onSuccess(uri: Uri?) {
    val activity = owner as CropImageActivity
    if (uri == null) {
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finish()
    } else {
        activity.N = uri
        activity.P?.setImageUriAsync(uri)
    }
}

internal fun InviteResultHandler.b() {}

internal fun InviteResultHandler.getTrackName(format: Format): String {
    // getTrackType gives -1 when the sample MIME type maps to no known track type.
    var trackType = MimeTypes.getTrackType(format.sampleMimeType)
    val channelCount = format.channelCount
    val height = format.height
    val width = format.width
    // Guess the track type when it is not given.
    if (trackType == -1) {
        // Codecs are checked first. Then a known width or height counts as video (2), and a
        // channel count or sample rate as audio (1). With none of these the type stays -1, and
        // only the language label is used.
        val mimeType = format.codecs
        if (MimeTypes.getVideoMediaMimeType(mimeType) != null) {
            trackType = 2
        } else if (MimeTypes.getAudioMediaMimeType(mimeType) != null) {
            trackType = 1
        } else if (width != -1 || height != -1) {
            trackType = 2
        } else if (channelCount != -1 || format.sampleRate != -1) {
            trackType = 1
        }
    }
    val resources = owner as Resources
    val bitrate: String
    // The bitrate is given in megabits, e.g. 2,500,000 bps is passed as 2.5f, and it is joined
    // after the flags and size.
    val description: String = if (trackType == 2) {
        val flags: String = formatFlags(format)
        val resolution = if (width != -1 && height != -1) {
            resources.getString(2132017385, width, height)
        } else {
            ""
        }
        bitrate = if (format.bitrate != -1) {
            resources.getString(2132017383, format.bitrate / 1000000f)
        } else {
            ""
        }
        join(flags, resolution, bitrate)
    } else if (trackType == 1) {
        val language: String = formatLanguage(format)
        // The channel count picks one of five strings: for 1, for 2, for 6 or 7, for 8, and one
        // for any other count of 3 or more. -1 or a count below 1 adds nothing.
        val channels = if (channelCount == -1 || channelCount < 1) {
            ""
        } else if (channelCount != 1) {
            if (channelCount != 2) {
                if (channelCount != 6 && channelCount != 7) {
                    if (channelCount != 8) {
                        resources.getString(2132017396)
                    } else {
                        resources.getString(2132017398)
                    }
                } else {
                    resources.getString(2132017397)
                }
            } else {
                resources.getString(2132017395)
            }
        } else {
            resources.getString(2132017384)
        }
        bitrate = if (format.bitrate != -1) {
            resources.getString(2132017383, format.bitrate / 1000000f)
        } else {
            ""
        }
        join(language, channels, bitrate)
    } else {
        formatLanguage(format)
    }
    // An empty description falls back to a fixed resource string.
    return if (description.length != 0) {
        description
    } else {
        resources.getString(2132017399)
    }
}

internal fun InviteResultHandler.formatLanguage(format: Format): String {
    val language = format.language
    var displayName: String
    // "und" is the undetermined language code and is treated like no language.
    if (!TextUtils.isEmpty(language) && "und" != language) {
        val sdkInt = Util.SDK_INT
        val locale = if (sdkInt >= 21) Locale.forLanguageTag(language) else Locale(language)
        val displayLocale =
            if (sdkInt >= 24) Locale.getDefault(Locale.Category.DISPLAY) else Locale.getDefault()
        displayName = locale.getDisplayName(displayLocale)
        if (!TextUtils.isEmpty(displayName)) {
            try {
                // Only the first code point is uppercased, in the display locale, so a character
                // outside the BMP stays whole. A bad offset leaves the name as it is.
                val offsetByCodePoints = displayName.offsetByCodePoints(0, 1)
                displayName = displayName.substring(0, offsetByCodePoints).uppercase(displayLocale) +
                    displayName.substring(offsetByCodePoints)
            } catch (e: IndexOutOfBoundsException) {
                // keep the name as it is
            }
        } else {
            displayName = ""
        }
    } else {
        displayName = ""
    }
    // When neither the language nor the flags give text, the format's own label is used, or ""
    // when it has none.
    var label = join(displayName, formatFlags(format))
    if (TextUtils.isEmpty(label)) {
        val fallback = format.label
        label = if (!fallback.isNullOrEmpty()) fallback else ""
    }
    return label
}

internal fun InviteResultHandler.formatFlags(format: Format): String {
    val resources = owner as Resources
    // Each role bit tested here (2, 4, 8, and any bit of 0x440) adds its own string, in that
    // order.
    var flags = if (format.roleFlags and 2 != 0) resources.getString(2132017386) else ""
    val roleFlags = format.roleFlags
    if (roleFlags and 4 != 0) {
        flags = join(flags, resources.getString(2132017389))
    }
    if (roleFlags and 8 != 0) {
        flags = join(flags, resources.getString(2132017388))
    }
    return if (roleFlags and 0x440 != 0) {
        join(flags, resources.getString(2132017387))
    } else flags
}

/**
 * Empty parts are skipped. The first non-empty part is taken as is, and each later one is combined
 * with the text so far through a two-argument format resource. For example, parts "", "A", "B"
 * give that format applied to A and B.
 */
internal fun InviteResultHandler.join(vararg parts: String): String {
    var joined: String = ""
    for (part in parts) {
        if (part.length > 0) {
            if (TextUtils.isEmpty(joined)) {
                joined = part
            } else {
                val formatArgs = arrayOf<Any>(joined, part)
                joined = (owner as Resources).getString(2132017382, *formatArgs)
            }
        }
    }
    return joined
}

/**
 * Cancelling ends the crop activity with RESULT_CANCELED, as onSuccess does for a null uri.
 */
internal fun InviteResultHandler.onCancelled() {
    val activity: Activity = owner as CropImageActivity
    activity.setResult(Activity.RESULT_CANCELED)
    activity.finish()
}

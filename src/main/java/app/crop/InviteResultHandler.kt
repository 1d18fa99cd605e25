package app.crop

import androidx.media3.common.util.Util
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import B3.t_2
import K1.y_2
import com.google.gson.JsonElement
import h.d_2
import jd.m_2

import android.app.Activity
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.canhub.cropper.CropImageActivity
import com.gallelio.view.SettingFontSizeView
import com.google.android.material.button.MaterialButton

import ir.caldenix.R
import ir.caldenix.profile.ui.InviteActivity
import ir.caldenix.support.ui.view.PictureView

import app.account.UserAccount
import app.account2.InviteInfo
import error.isConnectionError
import app.locale.TextFormatter
import app.message.ContentAction
import app.profile.ActionButtonClickListener
import app.task2.ResultCallback
import app.toast.ToastUtils
import app.ui.common.ViewAction
import theme.ThemeColors
import markup.toSpannedWithGetter

import java.util.ArrayList
import java.util.Locale

/**
 * The type of owner depends on the constructor: an activity, a new list, Resources or a TextView.
 * Each method casts owner to the type it needs, so calling it on an instance built another way
 * throws ClassCastException.
 */
class InviteResultHandler private constructor(private val owner: Any) :
    t_2.a_2, y_2,
    ResultCallback<Any?> {
    constructor(activity: d_2) : this(activity as Any)

    /**
     * The list starts empty; a capacity of 1 is only a sizing hint.
     */
    constructor(type: m_2) : this(ArrayList<Any?>(1))

    constructor(resources: Resources) : this(resources as Any)

    /**
     * Only the TextView is kept.
     */
    constructor(
        view: SettingFontSizeView,
        firstButton: MaterialButton,
        secondButton: MaterialButton,
        textView: TextView
    ) : this(textView as Any)

    override fun a(uri: Uri?) {
        val activity = owner as CropImageActivity
        if (uri == null) {
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        } else {
            activity.N = uri
            activity.P?.setImageUriAsync(uri)
        }
    }

    override fun b() {}

    override fun c(format: Format): String {
        var trackType = MimeTypes.h(format.z)
        val channelCount = format.M
        val height = format.F
        val width = format.E
        // Guess the track type when it is not given.
        if (trackType == -1) {
            val mimeType = format.w
            if (MimeTypes.i(mimeType) != null) {
                trackType = 2
            } else if (MimeTypes.a(mimeType) != null) {
                trackType = 1
            } else if (width != -1 || height != -1) {
                trackType = 2
            } else if (channelCount != -1 || format.N != -1) {
                trackType = 1
            }
        }
        val resources = owner as Resources
        val bitrate: String
        val description: String = if (trackType == 2) {
            val flags: String = formatFlags(format)
            val resolution = if (width != -1 && height != -1) {
                resources.getString(2132017385, width, height)
            } else {
                ""
            }
            bitrate = if (format.v != -1) {
                // The bitrate is scaled by one million as a float, so 2500000 gives 2.5.
                resources.getString(2132017383, format.v / 1000000f)
            } else {
                ""
            }
            join(flags, resolution, bitrate)
        } else if (trackType == 1) {
            val language: String = formatLanguage(format)
            // Zero and negative counts, including -1, give no channel label.
            val channels = if (channelCount == -1 || channelCount < 1) {
                ""
            } else if (channelCount != 1) {
                if (channelCount != 2) {
                    // Counts 6 and 7 share one label and 8 has its own. Any other count above 2,
                    // such as 3, 5 or 9, uses a generic label.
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
            bitrate = if (format.v != -1) {
                resources.getString(2132017383, format.v / 1000000f)
            } else {
                ""
            }
            join(language, channels, bitrate)
        } else {
            formatLanguage(format)
        }
        // This fallback keeps the returned label from ever being empty.
        return if (description.length != 0) {
            description
        } else {
            resources.getString(2132017399)
        }
    }

    fun formatLanguage(format: Format): String {
        val language = format.g
        var displayName: String
        // "und" is the BCP 47 tag for an undetermined language, so it is treated like no language.
        if (!TextUtils.isEmpty(language) && "und" != language) {
            val sdkInt = Util.a
            // Locale.forLanguageTag exists only from API 21, and Locale.Category only from API 24.
            // Older versions use the plain forms.
            val locale = if (sdkInt >= 21) Locale.forLanguageTag(language) else Locale(language)
            val displayLocale =
                if (sdkInt >= 24) Locale.getDefault(Locale.Category.DISPLAY) else Locale.getDefault()
            displayName = locale.getDisplayName(displayLocale)
            if (!TextUtils.isEmpty(displayName)) {
                try {
                    // The first code point is upper-cased rather than the first char, so a
                    // surrogate pair stays whole. For example, "english" becomes "English".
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
        var label = join(displayName, formatFlags(format))
        // With neither a language nor flags, d is used, or "" if d is empty.
        if (TextUtils.isEmpty(label)) {
            val fallback = format.d
            label = if (!TextUtils.isEmpty(fallback)) fallback else ""
        }
        return label
    }

    fun formatFlags(format: Format): String {
        val resources = owner as Resources
        // Bits 2, 4 and 8 each add one label. The 0x440 mask matches if bit 0x40 or 0x400 is set,
        // and it adds its label only once.
        var flags = if (format.s and 2 != 0) resources.getString(2132017386) else ""
        val roleFlags = format.s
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
     * Empty parts are skipped. The first non-empty part is taken as is, and each later part is
     * merged with the text so far through the format string. For example, "", "a", "b" gives that
     * format applied to ("a", "b").
     */
    fun join(vararg parts: String): String {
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

    override fun d() {
        val activity: Activity = owner as CropImageActivity
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finish()
    }

    /**
     * Refreshing stops in both cases. A connection error keeps the screen open with an error
     * state. Any other error shows the message and closes the activity.
     */
    override fun onError(message: String, error: Throwable?) {
        val inviteActivity = owner as InviteActivity
        val binding = inviteActivity.binding
        binding.refresher.setRefreshing(false)
        if (error != null && isConnectionError(error)) {
            binding.loading.showEmptyError(error, ViewAction(inviteActivity, 1))
        } else {
            ToastUtils.showLongText(inviteActivity, message)
            inviteActivity.finish()
        }
    }

    override fun bindInvite(result: Any?, message: String?) {
        val inviteInfo = result as InviteInfo?
        val inviteActivity = owner as InviteActivity
        val binding = inviteActivity.binding
        binding.refresher.setRefreshing(false)
        val gestureStateLoading = binding.loading
        // A null result shows empty text and leaves inviteData as it was.
        if (inviteInfo == null) {
            gestureStateLoading.showEmptyText(2132017757)
            return
        }
        gestureStateLoading.showContent()
        inviteActivity.inviteData = inviteInfo
        val image = inviteInfo.image
        if (image != null) {
            binding.picture.setVisibility(View.VISIBLE)
            PictureView.bind(binding.picture, image)
        } else {
            binding.picture.setVisibility(View.GONE)
        }
        val messageText = inviteInfo.messageText
        if (messageText != null && !messageText.isBlank()) {
            binding.card.setVisibility(View.VISIBLE)
            binding.subtitle.setText(
                messageText.toSpannedWithGetter(
                    inviteActivity,
                    null
                ).trim()
            )
            val flexboxLayout = binding.tagsLayout
            val list = inviteInfo.messageActions
            // The buttons are cleared before rebuilding, so repeated binds do not stack
            // duplicates.
            flexboxLayout.removeAllViews()
            if (list != null && !list.isEmpty()) {
                flexboxLayout.setVisibility(0)
                val inflater = LayoutInflater.from(flexboxLayout.getContext())
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    val action = iterator.next() as ContentAction
                    val view = inflater.inflate(R.layout.item_action_button, flexboxLayout, false)
                    val materialButton = view as MaterialButton
                    val backgroundValue: JsonElement? =
                        action.getParamValue(ContentAction.ActionParam.BG_COLOR)
                    if (backgroundValue != null) {
                        // Color.parseColor throws IllegalArgumentException for a string it cannot
                        // parse.
                        var backgroundColor: Int = Color.parseColor(backgroundValue.j())
                        if (ThemeColors.isDarkMode(inviteActivity)) {
                            // invert the RGB part, keep alpha
                            backgroundColor =
                                (backgroundColor.inv() and 0xffffff) or (backgroundColor and 0xffffff.inv())
                        }
                        materialButton.setBackgroundTintList(ColorStateList.valueOf(backgroundColor))
                    }
                    val textValue: JsonElement? =
                        action.getParamValue(ContentAction.ActionParam.FG_COLOR)
                    if (textValue != null) {
                        var textColor: Int = Color.parseColor(textValue.j())
                        if (ThemeColors.isDarkMode(inviteActivity)) {
                            // This is the same inversion as the background. For example,
                            // 0xFF112233 becomes 0xFFEEDDCC.
                            textColor =
                                (textColor.inv() and 0xffffff) or (textColor and 0xffffff.inv())
                        }
                        materialButton.setTextColor(textColor)
                    }
                    materialButton.setText(
                        action.text.toSpannedWithGetter(
                            flexboxLayout.getContext(),
                            null
                        )
                    )
                    materialButton.setTag(action)
                    materialButton.setOnClickListener(
                        ActionButtonClickListener(
                            inviteActivity,
                            flexboxLayout
                        )
                    )
                    flexboxLayout.addView(materialButton)
                }
            } else {
                flexboxLayout.setVisibility(8)
            }
        } else {
            binding.card.setVisibility(View.GONE)
        }
        binding.label.setText(
            inviteInfo.inviteText?.toSpannedWithGetter(
                inviteActivity,
                null
            )?.trim()
        )
        val user = UserAccount.getInstance().user
        if (user != null) {
            val inviteCode = user.inviteCode
            if (inviteCode != null) {
                // The button is only ever made visible here. With no user or no code, it keeps
                // whatever visibility it had before.
                binding.primaryButton.setVisibility(0)
                binding.primaryButton.setText(inviteCode)
                binding.primaryButton.setTag(inviteCode)
            }
        }
        // bindItem appends rows, so body is cleared first. The rows come in order: total, used,
        // remaining, then the info entries.
        binding.body.removeAllViews()
        val totalTokens = inviteInfo.totalTokens
        if (totalTokens != null) {
            val total: Int = totalTokens.toInt()
            inviteActivity.bindItem(
                InviteInfo.LinkInfo(
                    inviteActivity.getString(2132017742),
                    TextFormatter.format(total),
                    "app://academy.example/invites"
                )
            )
            // The used and remaining rows appear only when a total is also present.
            val remainTokens = inviteInfo.remainTokens
            if (remainTokens != null) {
                inviteActivity.bindItem(
                    InviteInfo.LinkInfo(
                        inviteActivity.getString(2132017491),
                        TextFormatter.format(total - remainTokens.toInt()),
                        null
                    )
                )
                inviteActivity.bindItem(
                    InviteInfo.LinkInfo(
                        inviteActivity.getString(2132017493),
                        TextFormatter.format(remainTokens),
                        null
                    )
                )
            }
        }
        val info = inviteInfo.info
        if (info != null) {
            for (linkInfo in info) {
                inviteActivity.bindItem(linkInfo)
            }
        }
    }
}

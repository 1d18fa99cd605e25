/*
 * Fills the invite screen from the outcome of a load. On failure it stops the refresh spinner,
 * then either shows an error state in the loading view or toasts the message and closes the
 * screen. On success it stores the InviteInfo on the activity and binds, in order, the image, the
 * message card with its action buttons, the invite text, the user's invite code, the token count
 * rows and the server-supplied link rows. Both callbacks reach every view through the activity's
 * binding, so they must run on the main thread after that binding exists.
 */
package app.crop

import com.google.gson.JsonElement
import androidx.activity.ComponentActivity

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.google.android.material.button.MaterialButton

import ir.caldenix.R
import ir.caldenix.profile.ui.InviteActivity
import ir.caldenix.support.ui.view.PictureView

import app.account.UserAccount
import app.account2.InviteInfo
import app.error.isConnectionError
import app.locale.TextFormatter
import app.message.ContentAction
import app.profile.ActionButtonClickListener
import app.task2.ResultCallback
import app.toast.ToastUtils
import app.ui.common.ViewAction
import theme.ThemeColors
import markup.toSpannedWithGetter


/**
 * The owner is the invite screen that started the load; each method casts it back.
 */
class InviteResultHandler internal constructor(val owner: Any) :
    ResultCallback<Any?> {
    // The cropper's pick callback and media3's track names, library internals merged in by R8,
    // stand in InviteResultHandlerLibraryBranches.kt, kept out of the build.
    constructor(activity: ComponentActivity) : this(activity as Any)

    /**
     * Color.parseColor reports malformed input through either of these two exceptions. Mapping
     * both to null means a bad server value only leaves the button's default style in place.
     */
    private fun parseColorOrNull(value: String): Int? =
        try {
            Color.parseColor(value)
        } catch (e: IllegalArgumentException) {
            null
        } catch (e: IndexOutOfBoundsException) {
            null
        }

    override fun onError(message: String, error: Throwable?) {
        val inviteActivity = owner as InviteActivity
        val binding = inviteActivity.binding
        binding.refresher.setRefreshing(false)
        // Only a non-null error classed as a connection error keeps the screen open with an
        // in-place error view. A null error or any other failure shows a long toast and finishes
        // the activity.
        if (error != null && isConnectionError(error)) {
            binding.loading.showEmptyError(error, ViewAction(inviteActivity, 1))
        } else {
            ToastUtils.showLongText(inviteActivity, message)
            inviteActivity.finish()
        }
    }

    override fun onSuccess(result: Any?, message: String?) {
        // A null result shows the no_data message and returns before inviteData is assigned. Any
        // inviteData stored by an earlier success therefore stays on the activity.
        val inviteInfo = result as InviteInfo?
        val inviteActivity = owner as InviteActivity
        val binding = inviteActivity.binding
        binding.refresher.setRefreshing(false)
        val gestureStateLoading = binding.loading
        if (inviteInfo == null) {
            gestureStateLoading.showEmptyMessage(R.string.no_data)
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
        // A null or blank message hides the whole card, so the action buttons inside it are
        // skipped too.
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
            // The old buttons are cleared first so that a second successful load, such as a
            // pull-to-refresh, does not stack duplicate buttons.
            flexboxLayout.removeAllViews()
            if (list != null && !list.isEmpty()) {
                flexboxLayout.setVisibility(View.VISIBLE)
                val inflater = LayoutInflater.from(flexboxLayout.getContext())
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    val action = iterator.next()
                    val view = inflater.inflate(R.layout.item_action_button, flexboxLayout, false)
                    val materialButton = view as MaterialButton
                    val backgroundValue: JsonElement? =
                        action.getParamValue(ContentAction.ActionParam.BG_COLOR)
                    val parsedBackground: Int? = backgroundValue?.let { parseColorOrNull(it.asString) }
                    if (parsedBackground != null) {
                        var backgroundColor: Int = parsedBackground
                        // In dark mode the RGB bits are flipped and alpha is left alone. For
                        // example, 0xFF336699 becomes 0xFFCC9966, because ~0x336699 masked to 24
                        // bits is 0xCC9966 and the 0xFF alpha byte is kept.
                        if (ThemeColors.isDarkMode(inviteActivity)) {
                            // invert the RGB part, keep alpha
                            backgroundColor =
                                (backgroundColor.inv() and 0xffffff) or (backgroundColor and 0xffffff.inv())
                        }
                        materialButton.setBackgroundTintList(ColorStateList.valueOf(backgroundColor))
                    }
                    val textValue: JsonElement? =
                        action.getParamValue(ContentAction.ActionParam.FG_COLOR)
                    val parsedText: Int? = textValue?.let { parseColorOrNull(it.asString) }
                    if (parsedText != null) {
                        var textColor: Int = parsedText
                        // The text colour gets the same dark-mode RGB inversion, so a background
                        // and text pair keeps its contrast.
                        if (ThemeColors.isDarkMode(inviteActivity)) {
                            textColor =
                                (textColor.inv() and 0xffffff) or (textColor and 0xffffff.inv())
                        }
                        materialButton.setTextColor(textColor)
                    }
                    materialButton.setText(
                        action.text?.toSpannedWithGetter(
                            flexboxLayout.getContext(),
                            null
                        )
                    )
                    // The action is stored as the button's tag, and each button gets its own
                    // ActionButtonClickListener built with the activity and the tags layout.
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
                flexboxLayout.setVisibility(View.GONE)
            }
        } else {
            binding.card.setVisibility(View.GONE)
        }
        // A null inviteText clears the label, and trim removes surrounding whitespace after the
        // markup has been converted to spans.
        binding.label.setText(
            inviteInfo.inviteText?.toSpannedWithGetter(
                inviteActivity,
                null
            )?.trim()
        )
        // The code button is made visible only when a user is signed in and has an upper id. It is
        // never hidden here, so otherwise it keeps the visibility it already had.
        val user = UserAccount.getInstance().user
        if (user != null) {
            val inviteCode = user.upperCaldenixId
            if (inviteCode != null) {
                binding.primaryButton.setVisibility(View.VISIBLE)
                binding.primaryButton.setText(inviteCode)
                binding.primaryButton.setTag(inviteCode)
            }
        }
        // The body is emptied before the rows below are bound through bindItem.
        binding.body.removeAllViews()
        val totalTokens = inviteInfo.totalTokens
        // The used and remaining rows appear only when both counts exist, and a remaining count
        // without a total is never shown. Used is derived as total minus remaining, so a total of
        // 10 with 3 remaining shows 7 used.
        if (totalTokens != null) {
            val total: Int = totalTokens
            inviteActivity.bindItem(
                InviteInfo.LinkInfo(
                    inviteActivity.getString(R.string.invites_total),
                    TextFormatter.format(total),
                    "app://academy.example/invites"
                )
            )
            val remainTokens = inviteInfo.remainTokens
            if (remainTokens != null) {
                inviteActivity.bindItem(
                    InviteInfo.LinkInfo(
                        inviteActivity.getString(R.string.invites_used),
                        TextFormatter.format(total - remainTokens),
                        null
                    )
                )
                inviteActivity.bindItem(
                    InviteInfo.LinkInfo(
                        inviteActivity.getString(R.string.invites_remaining),
                        TextFormatter.format(remainTokens),
                        null
                    )
                )
            }
        }
        // Rows from the server's info list follow the token rows, in list order.
        val info = inviteInfo.info
        if (info != null) {
            for (linkInfo in info) {
                inviteActivity.bindItem(linkInfo)
            }
        }
    }
}

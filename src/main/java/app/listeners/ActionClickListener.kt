/*
 * Sends each click to one of several screens: caseId picks a branch of the when, and target is
 * cast to the type that branch needs, so a target of the wrong type fails with ClassCastException
 * only when the view is clicked. Branches open a text input dialog for choosing a stack, refresh a
 * word sheet, start video playback, upload the selected motivation with the user's profile, show a
 * keyboard view, or show an activity sheet. Any caseId not matched by a numbered branch goes to
 * the else branch.
 */
package app.listeners

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import app.account.UserAccount
import app.account2.UserProfile
import org.greenrobot.eventbus.EventBus
import app.dialog2.InputDialog
import app.profile.MotivationCallback
import app.profile.MotivationFragment
import app.reader.event.ConfigChangedEvent
import app.routing.AnalyticsLogger
import app.routing.AppGson
import app.task.UploadProfileTask
import app.textselection.setEnabledRecursively
import app.toast.ToastUtils
import app.useractivity.ui.UserActivityFragment
import com.app.jayesh.customkeyboard.CustomKeyboardView
import ir.caldenix.R
import ir.caldenix.data.WebService
import ir.caldenix.glossary.ui.LeitnerActivity
import ir.caldenix.glossary.ui.ReminderSettingsFragment
import ir.caldenix.glossary.ui.WordInContextBottomSheet
import ir.caldenix.ui.media.VideoPlaybackActivity
import ir.caldenix.useractivity.ui.view.PeriodicActivitySheet
import org.json.JSONObject
import support.Message

class ActionClickListener(val target: Any, val caseId: Int) : View.OnClickListener {

  override fun onClick(v: View) {
    when (caseId) {
      0 -> {
        val fragment = target as ReminderSettingsFragment
        AnalyticsLogger.logButtonClick(fragment.requireActivity(), v, "GlossarySettingsFragment")

        // The dialog is built only when LeitnerActivity.Launcher.canOpen allows it; otherwise the
        // click has no effect beyond the analytics log above.
        if (!LeitnerActivity.Launcher.canOpen(fragment.requireActivity())) return

        val dialog = InputDialog(fragment.requireActivity())
        dialog.setTitleText(R.string.choose_stack_title)
        dialog.setComment(R.string.choose_stack_description)
        dialog.setSingleLine()
        dialog.resetInputType(InputType.TYPE_CLASS_TEXT)
        dialog.setPattern()
        // What the user enters in the dialog goes to CallbackAdapter2, which holds the fragment.
        dialog.listener = CallbackAdapter2(fragment)
        dialog.show()
      }

      1 -> {
        (target as WordInContextBottomSheet).refresh()
      }

      2 -> {
        val element = target as Message.Element
        // The id is null when the element has no video, and it is passed to getFileUrl unchanged.
        val id = element.getVideo()?.id

        val url = WebService.Holder.instance.getFileUrl(id)

        val intent = Intent(v.context, VideoPlaybackActivity::class.java)
        intent.putExtra("video_url", url)
        v.context.startActivity(intent)
      }

      // Case 3 served media3-ui's settings view holder, merged in by R8; it stands in
      // ActionClickListenerLibraryBranches.kt, kept out of the build.

      4 -> {
        val fragment = target as MotivationFragment

        val motivations = fragment.motivations
        // A null selectedIndex becomes -1, and getOrNull returns null for any index outside the
        // list, so no selection and a stale index (for example 3 in a three-item list) both lead
        // to the toast below.
        val motivation = motivations?.getOrNull(
          fragment.binding.choiceLayout.selectedIndex ?: -1
        )

        if (motivation == null) {
          ToastUtils.showLongRes(fragment.requireActivity(), R.string.please_select_your_motivation)
        } else {
          // The button shows loading and the whole layout is disabled before the upload starts.
          fragment.binding.button.loading = true
          fragment.binding.coordinatorLayout.setEnabledRecursively(false)

          var userProfile = UserAccount
            .holder
            .getInstance()
            .getUser()

          // With no signed-in user, the profile is read from the JSON string passed in the
          // fragment arguments under "user_profile".
          if (userProfile == null) {
            val arguments = fragment.arguments

            val serializedProfile = arguments
              ?.getString("user_profile")

            if (serializedProfile != null) {
              userProfile = AppGson.fromJson(UserProfile::class.java, serializedProfile)
            }
          }

          // checkNotNull throws IllegalStateException when neither the account nor the arguments
          // supplied a profile; copy changes only motivationId.
          val profile = checkNotNull(userProfile).copy(motivationId = motivation.id)

          val task = UploadProfileTask(profile)
          // The running task is stored on the fragment, and its result goes to MotivationCallback.
          fragment.syncTask = task

          task.callback = MotivationCallback(fragment)
          task.start()
        }
      }

      5 -> {
        (target as CustomKeyboardView).visibility = View.VISIBLE
      }

      // Case 6 served the gallelio reader's settings sheet (its reset), merged in by R8; it stands
      // in ActionClickListenerLibraryBranches.kt, kept out of the build.

      else -> {
        val fragment = target as UserActivityFragment

        val manager = fragment.requireActivity().supportFragmentManager

        // The lookup by tag "a" means repeated taps never stack a second sheet while one is
        // already added.
        if (manager.findFragmentByTag("a") == null) {
          val sheet = PeriodicActivitySheet()

          val arguments = Bundle()

          // The sheet gets an empty Bundle as its arguments.
          sheet.arguments = arguments
          sheet.show(manager, "a")
        }
      }
    }
  }
}

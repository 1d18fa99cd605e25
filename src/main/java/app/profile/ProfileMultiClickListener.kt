/*
 * Routes clicks from several screens through one listener class, with kind choosing both the cast
 * applied to target and the action taken: saving the profile form, going back from a lesson,
 * opening a vocab card's word in the glossary, or clearing a search view. The save path reads the
 * form from the fragment's binding and validates it when the profile is mandatory. It then either
 * returns the unchanged account as a fragment result or starts an UploadProfileTask, whose
 * ProfileSaveCallback reports the outcome and restores the form.
 */
package app.profile

import android.net.Uri
import android.view.View
import androidx.core.os.bundleOf
import app.R
import app.account.UserAccount
import app.account2.Gender
import app.routing.AppGson
import app.task.UploadProfileTask
import app.textselection.setEnabledRecursively
import app.toast.ToastUtils
import com.google.android.material.search.SearchView
import ir.caldenix.content.course.ui.LessonActivity
import ir.caldenix.profile.ui.ProfileCompleteFragment
import androidx.fragment.app.setFragmentResult

// Shared View.OnClickListener; `kind` selects the target: profile save button,
// lesson activity, vocab card glossary link, search view clear and text field clear icon.
class ProfileMultiClickListener(
    val target: Any,
    val kind: Int,
) : View.OnClickListener {
    /**
     * kind picks both the cast for target and the branch, so a target of the wrong type for its
     * kind throws ClassCastException; kinds above 3 do nothing here.
     */
    override fun onClick(v: View) {
        when (kind) {
            0 -> onClick_ProfileCompleteFragment(target as ProfileCompleteFragment, v)
            1 -> onClick_LessonActivity(target as LessonActivity, v)
            2 -> {
                val holder = target as practice.session.VocabCardsDialogFragment.VocabAdapter.VocabViewHolder
                // The vocab model is read from the item view's tag, so the adapter must set that
                // tag before any click; a missing tag makes the cast throw.
                val vocab = holder.itemView.getTag(app.R.id.item_view) as practice.session.VocabCardsDialogFragment.VocabUiModel
                val glossaryRef = vocab.vocab.getGlossaryRefOrDefault()
                ir.caldenix.glossary.ui.GlossaryActivity.Launcher.startWord(
                    group = glossaryRef.group,
                    context = holder.itemView.context,
                    word = glossaryRef.word,
                )
            }
            3 -> {
                val searchView = target as SearchView
                // The text is cleared first and then focus is requested, leaving an empty field
                // with the keyboard shown.
                searchView.editText.setText("")
                searchView.requestFocusAndShowKeyboard()
            }
            // Every other kind served material's clear-text end icon, merged in by R8; it stands in
            // ProfileMultiClickListenerLibraryBranches.kt, kept out of the build.
        }
    }
}

private fun onClick_ProfileCompleteFragment(fragment: ProfileCompleteFragment, v: View) {
        // A signed-in user is required; checkNotNull throws IllegalStateException when UserAccount
        // has no user.
        val account = checkNotNull(UserAccount.instance.user)

        val nickname = fragment.binding.nickname.text?.toString()
        // Gender, avatar uri and the removal flag are carried as view tags, and as? turns a
        // missing or wrongly typed tag into null, or into false for the flag.
        val gender = fragment.binding.gender.getTag(ir.caldenix.R.id.image) as? Gender
        // A birth year that is not a number, for example "19a0", becomes null and counts as
        // missing in the checks below.
        val birthYear = fragment.binding.birthYear.text?.toString()?.toIntOrNull()
        val avatarUri = fragment.binding.avatar.getTag(ir.caldenix.R.id.image) as? Uri
        val removeAvatar = (fragment.binding.avatar.getTag(ir.caldenix.R.id.remove) as? Boolean) ?: false

        // The checks run in the order nickname, birth year, gender, so only the first empty field
        // gets focus and a toast.
        if (fragment.mandatory) {
            if (nickname.isNullOrEmpty()) {
                fragment.binding.nickname.requestFocus()
                ToastUtils.showShortRes(fragment.activity, R.string.please_fill_out_this_field)
                return
            }
            if (birthYear == null) {
                fragment.binding.birthYear.requestFocus()
                ToastUtils.showShortRes(fragment.activity, R.string.please_fill_out_this_field)
                return
            }
            if (gender == null) {
                fragment.binding.gender.requestFocus()
                ToastUtils.showShortRes(fragment.activity, R.string.please_fill_out_this_field)
                return
            }
        }

        // When nothing has changed, no upload runs: status 0 and the current account as JSON are
        // posted under profile_complete.
        if (!fragment.hasChanges()) {
            val bundle = bundleOf(
                "status" to 0,
                "profile" to AppGson.gson.toJson(account),
            )
            fragment.setFragmentResult("profile_complete", bundle)
            return
        }

        // The loading state and the disabled form are set before the task starts;
        // ProfileSaveCallback.hideLoading undoes both.
        fragment.binding.submit.loading = true
        fragment.binding.root.setEnabledRecursively(false)

        // The stored motivation id is kept, falling back to the nested motivation's id when that
        // field is null.
        val motivationId = account.motivationId ?: account.motivation?.id
        val request = account.copy(
            nickname = nickname,
            gender = gender,
            birthYear = birthYear,
            motivationId = motivationId,
        )

        val avatar = avatarUri?.path
        // Removal takes priority over a new image: if both are set, the avatar is cleared and no
        // file is sent; if neither is set, the request keeps the avatar copied from the account.
        fragment.loadTask = when {
            removeAvatar -> {
                request.avatar = null
                UploadProfileTask(request)
            }
            avatar != null -> {
                UploadProfileTask(request, avatar)
            }
            else -> {
                UploadProfileTask(request)
            }
        }
        // The callback is attached before execute(), so it is in place when the task reports.
        fragment.loadTask!!.callback = ProfileSaveCallback(fragment)
        fragment.loadTask!!.execute()
    }

private fun onClick_LessonActivity(v: LessonActivity, view: View) {
    // Goes through the dispatcher, so any registered back callbacks run before the default back
    // action.
    v.onBackPressedDispatcher.onBackPressed()
}

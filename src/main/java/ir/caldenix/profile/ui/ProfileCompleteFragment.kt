/*
 * Shows a profile form with an avatar, nickname, gender and birth year, prefilled from the
 * signed-in user's profile or from a JSON profile passed in the arguments. The edited state lives
 * in the views themselves: typed text in the fields, and the chosen gender, birth year, picked
 * image Uri and a removal flag in view tags under R.id.image and R.id.remove. hasChanges compares
 * that state with the stored profile, and onSaveInstanceState copies it into the bundle that
 * onCreateView reads back. onCreate must build the image picker before the avatar controls can be
 * used, and binding exists only after onCreateView, so every method that touches the views needs
 * the view to exist.
 */
package ir.caldenix.profile.ui

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.account.UserAccount
import app.account2.Gender
import app.account2.UserProfile
import app.account2.getLabel
import app.databinding.ProfileCompleteBinding
import app.image.loader.WindowInsetsUtils
import app.image.picker.ImagePicker
import app.listeners.CardClickListener
import app.listeners.ViewModelClickListener
import app.calendar.Calendar2
import app.locale.TextFormatter
import menu.MenuBottomSheet
import menu.MenuSheet
import errors.ErrorIntentFactory
import app.profile.ProfileClickListener
import app.profile.ProfileMultiClickListener
import app.profile.ProfileOptionClickListener
import app.profile.ValueInputClickListener
import app.routing.AnalyticsLogger
import app.routing.AppGson
import app.task.UploadProfileTask
import app.toast.ToastUtils
import app.task2.ResultCallback
import app.ui.graphics.DrawableCache
import theme.ThemeColors
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.canhub.cropper.CropImageView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import io.sentry.Sentry
import ir.caldenix.core.ui.button.ThreeDButton
import ir.caldenix.data.WebService
import java.util.Calendar
import ir.caldenix.R

/**
 * The submit button's enabled state follows one rule, applied in three places: in NEXT mode it is
 * always enabled, and in SAVE mode only while hasChanges() is true.
 */
class ProfileCompleteFragment : Fragment() {
    /**
     * The JVM names keep this property's accessors from clashing with Fragment's own
     * getActivity().
     */
    @get:JvmName("getHostActivity") @set:JvmName("setHostActivity")
    lateinit var activity: FragmentActivity
    /**
     * Whatever task is stored here is cancelled in onDestroy.
     */
    var loadTask: UploadProfileTask? = null
    var mandatory: Boolean = false

    lateinit var binding: ProfileCompleteBinding
    /**
     * Stays NEXT unless the "submit_button" argument supplies a SubmitButton.
     */
    var submitButton: SubmitButton = SubmitButton.NEXT
    private lateinit var imagePicker: ImagePicker

    enum class SubmitButton {
        NEXT, SAVE
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = requireActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument or missing arguments bundle both give false.
        mandatory = arguments?.getBoolean("mandatory", false) ?: false

        val builder = ImagePicker.Builder(this)

        builder.callback = object: ResultCallback<Any?> {

            override fun onCancel() {

            }

            // The result is cast to Uri without a check, so the picker is expected to deliver a
            // Uri. showAvatar records it in the avatar's tags, and the button is enabled because a
            // new image always counts as a change.
            override fun onSuccess(result: Any?, errorMessage: String?) {
                val uri = result as Uri
                showAvatar(uri)

                binding.submit.isEnabled = true
            }

            override fun onError(errorMessage: String?, e: Throwable?) {
                // With no Throwable, the toast receives null and nothing is sent to Sentry.
                ToastUtils.showLongText(activity, e?.let { ErrorIntentFactory.create(activity, it) })
                e?.let { Sentry.captureException(it) }
            }
        }

        builder.options.apply {
            // output image max size
            reqWidth = 256
            reqHeight = 256

            // SAMPLING shrinks the cropped image to fit the 256 by 256 limit. The fixed 1:1 ratio
            // makes every crop square.
            requestSizeOptions = CropImageView.RequestSizeOptions.SAMPLING
            aspectRatioX = 1
            aspectRatioY = 1
            fixAspectRatio = true

            // allow very small cropping
            cropWindowMinRatio = 0.01F
        }

        imagePicker = ImagePicker(builder)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The signed-in user's profile comes first, and the JSON argument is used only when there
        // is none. If neither exists, the view cannot be built and error() throws.
        val profile = UserAccount.holder.get().user ?: arguments?.getString("user_profile")?.let {
            AppGson.fromJson(UserProfile::class.java, it)
        } ?: error("Required value was null.")

        val rootView = inflater.inflate(R.layout.profile_complete, container, false)
        // Views whose results are discarded are still looked up, so a layout lacking any of them
        // fails here at once rather than later.
        findRequiredView<AppBarLayout>(rootView, R.id.appBar)
        findRequiredView<TextInputLayout>(rootView, R.id.birth_year_layout)
        val submit = findRequiredView<ThreeDButton>(rootView, R.id.submit)
        val birthYearInput = findRequiredView<TextInputEditText>(rootView, R.id.birth_year)
        val genderInput = findRequiredView<TextInputEditText>(rootView, R.id.gender)
        val nicknameInput = findRequiredView<TextInputEditText>(rootView, R.id.nickname)
        findRequiredView<TextInputLayout>(rootView, R.id.gender_layout)
        val avatar = findRequiredView<ShapeableImageView>(rootView, R.id.avatar)
        val showAvatarOptions = findRequiredView<MaterialButton>(rootView, R.id.showAvatarOptions)
        findRequiredView<TextInputLayout>(rootView, R.id.nickname_layout)
        val topAppBar = findRequiredView<MaterialToolbar>(rootView, R.id.topAppBar)
        findRequiredView<TextView>(rootView, R.id.txt_avatar)
        findRequiredView<TextView>(rootView, R.id.txt_birth_year)
        findRequiredView<TextView>(rootView, R.id.txt_gender)
        findRequiredView<TextView>(rootView, R.id.txt_nickname)
        findRequiredView<TextView>(rootView, R.id.txt_title)
        binding = ProfileCompleteBinding(
            rootView as LinearLayout,
            submit,
            birthYearInput,
            genderInput,
            nicknameInput,
            avatar,
            showAvatarOptions,
            topAppBar
        )

        binding.topAppBar.setNavigationOnClickListener(CardClickListener(this, 2))

        binding.showAvatarOptions.setOnClickListener(ViewModelClickListener(this, profile, 1))
        binding.avatar.setOnClickListener(ProfileOptionClickListener(this, profile))

        binding.nickname.addTextChangedListener(SubmitStateWatcher(binding, this))
        binding.gender.setOnClickListener(ProfileClickListener(this, binding, 0))
        val calendar = Calendar2()
        calendar.setTime(Calendar.getInstance().time)
        // The current year, as reported by Calendar2 for the present time, is passed to the birth
        // year input listener.
        val currentYear = calendar.year
        binding.birthYear.apply {
            setOnClickListener(ValueInputClickListener(this@ProfileCompleteFragment, currentYear, binding))
        }

        val submitButton = arguments?.getSerializable("submit_button") as? SubmitButton
        if (submitButton != null) {
            this.submitButton = submitButton
            when (submitButton) {
                SubmitButton.SAVE -> {
                    submit.setText(R.string.save)
                    submit.isEnabled = false
                }
                else -> {}
            }
        }
        binding.submit.setOnClickListener(ProfileMultiClickListener(this, 0))

        // The stored avatar is loaded only when no saved state overrides it, that is, when there
        // is no saved picked image and no saved removal. Otherwise the branch below restores the
        // saved image or removal.
        if (savedInstanceState == null || (!savedInstanceState.containsKey(STATE_AVATAR_IMAGE) && !savedInstanceState.getBoolean(STATE_AVATAR_REMOVED))) {
            if (profile.avatar == null) {
                binding.avatar.setImageDrawable(DrawableCache.loadDrawable(activity, R.drawable.user_circle, ThemeColors.resolveColor(activity, R.attr.colorPrimary)))
            } else {
                val avatarImage = profile.avatar
                if (avatarImage != null) {
                    val blurBitmap = avatarImage.toBlurBitmap()
                    val placeholder = BitmapDrawable(resources, blurBitmap)
                    // The blurred bitmap from the avatar object is shown as the placeholder until
                    // Glide cross-fades to the image at the server URL for its id.
                    Glide.with(activity)
                        .load(WebService.getImageUrl(avatarImage.id))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .placeholder(placeholder)
                        .into(binding.avatar)
                } else {
                    binding.avatar.setImageDrawable(DrawableCache.loadDrawable(activity, R.drawable.user_circle, ThemeColors.resolveColor(activity, R.attr.colorPrimary)))
                }
            }
        }
        if (savedInstanceState == null) {
            // A fresh form starts with no removal pending. The gender and birth year tags hold the
            // typed values that hasChanges and onSaveInstanceState read, while the text holds only
            // their display form.
            binding.avatar.setTag(R.id.remove, false)
            profile.nickname?.also { nickname -> binding.nickname.apply { setText(nickname) } }
            profile.gender?.also { gender ->
                binding.gender.apply {
                    setTag(R.id.image, gender)
                    setText(gender.getLabel(activity))
                }
            }
            profile.birthYear?.also { birthYear ->
                binding.birthYear.apply {
                    setTag(R.id.image, birthYear)
                    setText(TextFormatter.format(birthYear))
                }
            }
        } else {
            if (savedInstanceState.containsKey(STATE_NICKNAME)) {
                binding.nickname.apply { setText(savedInstanceState.getString(STATE_NICKNAME)) }
            }
            val gender: Gender? = savedInstanceState.getSerializable(STATE_GENDER) as? Gender
            if (gender != null) {
                binding.gender.apply {
                    setTag(R.id.image, gender)
                    setText(gender.getLabel(activity))
                }
            }
            // 0 stands for "not saved", so a missing key or a value of 0 or less leaves the field
            // empty.
            val birthYear: Int? = savedInstanceState.getInt(STATE_BIRTH_YEAR, 0).takeIf { it > 0 }
            if (birthYear != null) {
                binding.birthYear.apply {
                    setTag(R.id.image, birthYear)
                    setText(TextFormatter.format(birthYear))
                }
            }
            if (savedInstanceState.containsKey(STATE_AVATAR_IMAGE)) {
                showAvatar(savedInstanceState.getParcelable(STATE_AVATAR_IMAGE))
            }
            // This runs after showAvatar. Since each of these methods resets the other's tag, a
            // saved state normally carries only one of the two.
            if (savedInstanceState.getBoolean(STATE_AVATAR_REMOVED)) {
                removeAvatar()
            }
        }

        // This is evaluated after all restoring, so an unchanged profile in SAVE mode starts
        // disabled.
        binding.submit.isEnabled = this.submitButton == SubmitButton.NEXT || hasChanges()

        return binding.root
    }

    // Looks up a view of the inflated layout and fails if the layout lacks it
    private fun <T : View> findRequiredView(rootView: View, id: Int): T =
        rootView.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))

    override fun onResume() {
        super.onResume()
        AnalyticsLogger.logScreenView(activity, "ProfileCompleteFragment")
    }

    override fun onDestroy() {
        super.onDestroy()
        // cancel(true) is called whether or not the task is still running.
        loadTask?.cancel(true)
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        binding.nickname.text?.also { nickname: Editable -> savedInstanceState.putString(STATE_NICKNAME, nickname.toString()) }
        (binding.gender.getTag(R.id.image) as? Gender)?.also { gender: Gender -> savedInstanceState.putSerializable(STATE_GENDER, gender) }
        // The birth year is read back from the shown text. If toIntOrNull cannot parse it, or the
        // field is empty, nothing is saved.
        binding.birthYear.text?.toString()?.toIntOrNull()?.also { birthYear: Int -> savedInstanceState.putInt(STATE_BIRTH_YEAR, birthYear) }
        (binding.avatar.getTag(R.id.image) as? Uri)?.also { avatarImage: Uri -> savedInstanceState.putParcelable(STATE_AVATAR_IMAGE, avatarImage) }
        (binding.avatar.getTag(R.id.remove) as? Boolean)?.also { remove: Boolean -> savedInstanceState.putBoolean(STATE_AVATAR_REMOVED, remove) }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Immersive mode is applied to the host activity each time the view is created.
        WindowInsetsUtils.applyImmersiveMode(activity)
    }

    /**
     * When there is nothing to replace or remove, the menu is skipped and the picker opens
     * directly. That happens when no image is picked and either a removal is pending or the
     * profile has no avatar. Otherwise a bottom sheet offers picking again or removing.
     */
    fun showAvatarOptions(profile: UserProfile) {
        val image = binding.avatar.getTag(R.id.image) as? Uri
        val remove = binding.avatar.getTag(R.id.remove) as? Boolean ?: false
        if (image == null && (remove || profile.avatar == null)) {
            imagePicker.pickImage()
        } else {
            MenuBottomSheet.newInstance(R.menu.profile_avatar_options, object : MenuSheet.Listener() {
                override fun onMenuItemClick(bottomSheet: MenuBottomSheet, item: MenuItem) {
                    bottomSheet.dismiss()
                    when (item.itemId) {
                        R.id.select -> imagePicker.pickImage()
                        R.id.action_remove -> removeAvatar()
                    }
                }
            }).show(activity.supportFragmentManager, null)
        }
    }

    /**
     * This compares the form against the signed-in user's profile only. An empty nickname counts
     * as null, so a profile with no nickname and an empty field match. Example: if the profile
     * nickname is "abc" and the user deletes the "c" and retypes it, the result is false, provided
     * no image is picked and no removal is pending.
     */
    fun hasChanges(): Boolean {
        val profile = UserAccount.holder.get().user ?: throw IllegalStateException("Required value was null.")
        // Any picked image or pending removal counts as a change, even if it matches the stored
        // avatar.
        val nickname = binding.nickname.text?.toString()?.takeIf(String::isNotEmpty)
        val gender = binding.gender.getTag(R.id.image) as? Gender
        val birthYear = binding.birthYear.text?.toString()?.toIntOrNull()
        val avatarImage = binding.avatar.getTag(R.id.image) as? Uri
        val remove = binding.avatar.getTag(R.id.remove) as? Boolean ?: false
        return profile.nickname != nickname
            || profile.gender != gender
            || profile.birthYear != birthYear
            || avatarImage != null
            || remove
    }

    /**
     * Clearing the image tag drops any picked image, and the removal flag makes hasChanges true.
     * That is why the button is enabled unconditionally.
     */
    fun removeAvatar() {
        binding.avatar.apply {
            setImageDrawable(DrawableCache.loadDrawable(activity, R.drawable.user_circle, ThemeColors.resolveColor(activity, R.attr.colorPrimary)))
            setTag(R.id.image, null)
            setTag(R.id.remove, true)
        }
        binding.submit.isEnabled = true
    }

    fun showAvatar(uri: Uri?) {
        // The image comes from a local picked Uri, and DiskCacheStrategy.NONE keeps Glide from
        // writing it to its disk cache.
        Glide.with(activity)
            .load(uri)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(binding.avatar)

        // Setting remove to false undoes any earlier removal, so the picked image takes its place.
        binding.avatar.setTag(R.id.image, uri)
        binding.avatar.setTag(R.id.remove, false)
    }

    companion object {
        /**
         * These are the bundle keys shared by onSaveInstanceState and the restore branch in
         * onCreateView.
         */
        private const val STATE_AVATAR_IMAGE = "state_avatar_file"
        private const val STATE_AVATAR_REMOVED = "state_avatar_removed"
        private const val STATE_BIRTH_YEAR = "state_birth_year"
        private const val STATE_GENDER = "state_gender"
        private const val STATE_NICKNAME = "state_nickname"
    }

    /**
     * Only the nickname field uses this watcher. After each edit it re-applies the enabled rule
     * from the fragment's current submitButton and hasChanges().
     */
    private class SubmitStateWatcher(private val binding: ProfileCompleteBinding, private val fragment: ProfileCompleteFragment) : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

        override fun afterTextChanged(editable: Editable?) {
            binding.submit.isEnabled = fragment.submitButton == SubmitButton.NEXT || fragment.hasChanges()
        }
    }
}

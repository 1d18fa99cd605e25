/*
 * Shows a bottom sheet that looks up a word inside a sentence and lets the user hear the sentence,
 * translate it and add or remove the entry from a learning list. showFor opens the sheet only when
 * the glossary feature flag and its JSON settings allow it, and otherwise reuses an open sheet or
 * creates one with the word and sentence as arguments. onCreateView starts the lookup and collects
 * three view-model streams: learningStateView fills in the word details, cardsStateView drives the
 * translation area, and sourceView, together with the current entry, decides how the action button
 * looks. The action button stores the current entry in its tag, and its click handler reads that
 * tag back to toggle learning. A behavior callback, added when the dialog shows, switches the
 * toolbar icon by sheet state and dismisses the fragment once the sheet is hidden.
 */
package ir.caldenix.glossary.ui

import app.dialog.BrowserLauncher
import app.files.AudioPlayer
import utils.ResourceColors.getThemeColor
import databinding.WordInContextBinding
import app.playback.DialogDismissListener
import errors.ErrorIntentFactory
import app.remoteconfig.Glossary
import app.feature.FeatureFlags
import markup.toSpannedWithGetter
import app.routing.AppGson
import app.glossary.SmartDictResult as WordResponse
import app.error.isConnectionError
import app.ui.actions.TextFormatter.buildPronunciationText
import util.result.Resource2
import app.ui.sheet.ThemeApplier
import app.toast.ToastUtils
import viewbinding.PhoneticItemBinding
import app.glossary.viewmodel.LearningState
import app.glossary.viewmodel.LearningStateViewModel
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ir.caldenix.glossary.R
import kotlinx.coroutines.launch
import com.google.common.base.Joiner
import com.google.common.collect.FluentIterable

class WordInContextBottomSheet : BottomSheetDialogFragment() {

    companion object {

        private val tag by lazy { WordInContextBottomSheet::class.java.simpleName }

        /** The shared player the sheet's sentence audio plays through. */
        val audioPlayer: AudioPlayer
            get() = AudioPlayer.instance

        /**
         * Returns the sheet that is showing, or null when nothing was opened. For example, a
         * disabled flag, an empty word or parsed settings with glossaryEnabled false all give
         * null.
         */
        fun showFor(
            activity: FragmentActivity,
            word: String,
            sentence: String
        ): WordInContextBottomSheet? {
            val featureFlags = FeatureFlags.instance
            // Both conditions must hold. A flag that is missing or disabled, or a word of "",
            // skips everything and falls through to return null.
            if (featureFlags.getFlag("glossary")?.isEnabled == true && word.isNotEmpty()) {
                // The flag's state value holds the glossary settings as JSON
                val glossary = featureFlags.getFlag("glossary")?.stateValue?.let { stateValue ->
                    runCatching { AppGson.fromJson(Glossary::class.java, stateValue) }.getOrNull()
                }
                // If the state value is missing or does not parse, glossary is null and the sheet
                // still opens. Only settings that parse with the glossary disabled show their message
                // instead.
                if (glossary != null && !glossary.glossaryEnabled) {
                    glossary.message?.let { BrowserLauncher.open(activity, it) }
                    // The caller gets null here even though a message may have been handed to
                    // BrowserLauncher, so it can tell that no sheet was opened.
                    return null
                }
                val manager = activity.supportFragmentManager
                // The fixed tag "f" lets at most one sheet live in this fragment manager. A sheet
                // that is already there is returned unchanged, still holding its own word and
                // sentence rather than the ones passed in this call.
                val f = manager.findFragmentByTag("f")
                if (f is WordInContextBottomSheet)
                    return f
                val bsd = WordInContextBottomSheet()
                // The word and sentence travel as fragment arguments, which the fragment manager
                // restores when it re-creates the fragment. onCreateView and refresh read them
                // back by these same keys.
                bsd.arguments = Bundle().apply {
                    putString("word", word)
                    putString("sentence", sentence)
                }
                bsd.show(manager, "f")
                return bsd
            }
            return null
        }
    }

    /**
     * Set in onAttach, so it can be used from onCreateView onward. Reading it before attach
     * throws.
     */
    private lateinit var activity: FragmentActivity
    /**
     * Filled in only by the dialog's show listener, so it stays null until the sheet has actually
     * been shown.
     */
    private var behavior: BottomSheetBehavior<*>? = null
    private var dismissListener: DialogDismissListener? = null

    /**
     * Valid only after onCreateView. updateActionButton and BottomSheetStateListener both touch
     * it, so they must not run earlier.
     */
    lateinit var binding: WordInContextBinding
    /**
     * Created in onCreateView. updateActionButton and refresh read it, so they require the view to
     * have been created.
     */
    lateinit var wordViewModel: LearningStateViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = requireActivity()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = WordInContextBinding.inflate(inflater, container, false)
        // Fails fast with IllegalStateException when the sheet was built without a word argument.
        // showFor always supplies one.
        checkNotNull(arguments?.getString("word"))
        val sentence = checkNotNull(arguments?.getString("sentence"))
        // Scoped to this fragment, so the view model outlives a configuration change but a newly
        // created sheet starts with a fresh one.
        wordViewModel = ViewModelProvider(this)[LearningStateViewModel::class.java]
        // The lookup is started with the sentence, and its outcome arrives through
        // learningStateView below.
        wordViewModel.findWord(sentence)
        binding.toolbar.setNavigationOnClickListener { dismiss() }
        // The sentence text is filled in straight away, before any lookup result comes back.
        binding.sentenceText.text = sentence.toSpannedWithGetter(activity, null)
        binding.loadButton.setOnClickListener {
            wordViewModel.translate(sentence)
        }
        binding.secondaryButton.setOnClickListener { dismiss() }
        binding.primaryButton.setOnClickListener {
            wordViewModel.speak(sentence)
        }
        // The tag is set only by updateActionButton. A click before any entry has been rendered
        // finds no entry and does nothing.
        binding.actionButton.setOnClickListener { v ->
            val entry = v.getTag(R.id.tag_data) as? WordResponse.WordEntry
            if (entry != null) {
                wordViewModel.toggleLearning(entry)
            }
        }
        // repeatOnLifecycle cancels this collection when the view drops below STARTED and restarts
        // it on return, so the UI picks the stream up again after the sheet comes back to the
        // foreground.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                wordViewModel.learningStateView.collect { resource ->
                    when (resource) {
                        is Resource2.Idle -> {}

                        is Resource2.Loading -> {
                            // While loading, the content is swapped for the loading view. The
                            // Empty and connection-failure branches do the same swap.
                            binding.contentLayout.visibility = View.GONE
                            binding.loadingView.visibility = View.VISIBLE
                            binding.loadingView.showLoading(null)
                        }

                        is Resource2.Success -> {
                            // When data or entry is null, nothing changes, and whatever the
                            // loading view last showed stays on screen.
                            resource.data?.entry?.let { entry ->
                                binding.contentLayout.visibility = View.VISIBLE
                                binding.loadingView.visibility = View.GONE
                                val detail = entry.detail
                                binding.wordText.text = entry.word
                                binding.tagsText.text =
                                    detail.translations.joinToString(", ") { it.title }
                                // Visibility follows the joined text. For example, titles "a" and
                                // "b" give "a, b" and the view is shown, while no translations
                                // give "" and the view is hidden.
                                binding.tagsText.isVisible = binding.tagsText.length() > 0
                                // Old buttons are cleared first, so a repeated Success replaces
                                // the phonetic buttons instead of adding more after them.
                                binding.phoneticsLayout.removeAllViews()
                                for (phonetic in detail.phonetics) {
                                    // Inflated straight into the phonetics layout
                                    val button = PhoneticItemBinding
                                        .inflate(layoutInflater, binding.phoneticsLayout).root
                                    button.text = buildPronunciationText(activity, phonetic, true)
                                    button.setTag(R.id.tag_data, phonetic)
                                    button.setOnClickListener {
                                        wordViewModel.playPronunciation(phonetic)
                                    }
                                }
                                binding.exampleText.text =
                                    detail.text.text.toSpannedWithGetter(activity, null)
                                // When synonyms is null, synonymsText keeps its earlier text and
                                // visibility.
                                detail.synonyms?.let { synonyms ->
                                    binding.synonymsText.text = FluentIterable.from(synonyms)
                                        .transform { synonym: String -> synonym.toSpannedWithGetter(activity, null) }
                                        .join(Joiner.on("\u060c "))
                                    binding.synonymsText.isVisible = binding.synonymsText.length() > 0
                                }
                                // The button depends on both the entry and sourceView, so it is
                                // redrawn once a new entry has been rendered.
                                updateActionButton()
                            }
                        }

                        is Resource2.Empty -> {
                            binding.contentLayout.visibility = View.GONE
                            binding.loadingView.visibility = View.VISIBLE
                            // A message that is missing or resolves to empty text falls back to
                            // the text_empty_message string.
                            var message: CharSequence? = resource.message?.resolve(activity)
                            if (message.isNullOrEmpty()) {
                                message = activity.getText(R.string.text_empty_message)
                            }
                            binding.loadingView.showMessageAndAction(message, null, null, null)
                        }

                        is Resource2.Failure -> {
                            // Connection errors keep the sheet open with an inline retry that
                            // repeats the lookup. Any other error shows a toast and closes the
                            // sheet.
                            if (resource.throwable.isConnectionError()) {
                                binding.contentLayout.visibility = View.GONE
                                binding.loadingView.visibility = View.VISIBLE
                                binding.loadingView.showError(resource.throwable) {
                                    wordViewModel.findWord(sentence)
                                }
                            } else {
                                ToastUtils.showShortText(activity, ErrorIntentFactory.getMessage(activity, resource.throwable))
                                dismiss()
                            }
                        }
                    }
                }
            }
        }
        // The translation area is driven by a separate stream, which the load button starts
        // through translate.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                wordViewModel.cardsStateView.collect { resource ->
                    when (resource) {
                        is Resource2.Idle -> {}

                        is Resource2.Loading -> {
                            // During loading the button stays visible in its loading state, and
                            // the earlier translation is hidden.
                            binding.loadButton.loading = true
                            binding.loadButton.visibility = View.VISIBLE
                            binding.translationText.visibility = View.GONE
                        }

                        is Resource2.Success -> {
                            binding.loadButton.loading = false
                            binding.loadButton.visibility = View.GONE
                            binding.translationText.visibility = View.VISIBLE
                            // Only the first item of the result is shown: its modelTitle fills the
                            // main text and its translation fills the secondary text.
                            binding.translationText.text =
                                resource.data?.get(0)?.modelTitle?.let { it.toSpannedWithGetter(activity, null) }
                            binding.altTranslationText.text =
                                resource.data?.get(0)?.translation?.let { it.toSpannedWithGetter(activity, null) }
                            binding.altTranslationText.isVisible =
                                binding.altTranslationText.length() > 0
                        }

                        is Resource2.Empty -> {}

                        is Resource2.Failure -> {
                            // On failure the load button comes back, so the user can try
                            // translating again after the toast.
                            binding.loadButton.loading = false
                            binding.loadButton.visibility = View.VISIBLE
                            binding.translationText.visibility = View.GONE
                            ToastUtils.showShortText(activity, ErrorIntentFactory.getMessage(activity, resource.throwable))
                        }
                    }
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each emission only triggers a redraw, because updateActionButton reads the
                // current values itself.
                wordViewModel.sourceView.collect {
                    updateActionButton()
                }
            }
        }
        return binding.root
    }

    /**
     * Reads the current values of learningStateView and sourceView instead of taking parameters,
     * which lets the collectors, the Success branch and the sheet callback all call it the same
     * way.
     */
    private fun updateActionButton() {
        val entry = wordViewModel.learningStateView.value.dataOrNull?.entry
        // With no looked-up entry, the button is shrunk and its tag is left untouched.
        if (entry == null) {
            binding.actionButton.shrink()
            return
        }
        // UNAVAILABLE and LOADING both only shrink the button. NOT_LEARNING and LEANING extend it
        // with "add" or "remove" styling.
        when (wordViewModel.sourceView.value) {
            LearningState.UNAVAILABLE -> {
                binding.actionButton.shrink()
            }

            LearningState.LOADING -> {
                binding.actionButton.shrink()
            }

            LearningState.NOT_LEARNING -> {
                binding.actionButton.backgroundTintList =
                    ColorStateList.valueOf(getThemeColor(activity, R.attr.colorSecondary))
                binding.actionButton.setTextColor(getThemeColor(activity, R.attr.colorOnSecondary))
                binding.actionButton.setText(R.string.title_add_to_list)
                binding.actionButton.setIconResource(R.drawable.ic_add)
                binding.actionButton.iconTint =
                    ColorStateList.valueOf(getThemeColor(activity, R.attr.colorOnSecondary))
                // Storing the entry in the tag is what lets the click listener in onCreateView
                // toggle this exact entry.
                binding.actionButton.setTag(R.id.tag_data, entry)
                binding.actionButton.extend()
            }

            LearningState.LEANING -> {
                binding.actionButton.backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.lesson_progress))
                binding.actionButton.setTextColor(getThemeColor(activity, R.attr.colorOnBackground))
                binding.actionButton.setText(R.string.title_remove_from_list)
                binding.actionButton.setIconResource(R.drawable.ic_delete)
                binding.actionButton.iconTint =
                    ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.lesson_passed))
                binding.actionButton.setTag(R.id.tag_data, entry)
                binding.actionButton.extend()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // After the fragment's own handling, the dismissal is passed to the listener, if one is
        // set.
        dismissListener?.onDismiss(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        ThemeApplier.apply(dialog)
        // The behavior and its callback are picked up in the show listener, so state changes are
        // tracked only once the dialog is on screen.
        dialog.setOnShowListener {
            behavior = dialog.behavior
            dialog.behavior.addBottomSheetCallback(BottomSheetStateListener(this))
        }
        return dialog
    }

    /** Runs the lookup of the sheet's sentence again. */
    fun refresh() {
        // Throws when called before onCreateView has run or when the sentence argument is missing.
        wordViewModel.findWord(checkNotNull(arguments?.getString("sentence")))
    }

    /**
     * Holds the fragment so it can reach binding and updateActionButton from sheet state changes.
     */
    private class BottomSheetStateListener(val fragment: WordInContextBottomSheet)
        : BottomSheetBehavior.BottomSheetCallback() {

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_EXPANDED -> {
                    fragment.updateActionButton()
                    // The back icon appears only when expanded, and it leads to dismiss through
                    // the toolbar's navigation listener.
                    fragment.binding.toolbar.setNavigationIcon(R.drawable.ic_back)
                }

                BottomSheetBehavior.STATE_COLLAPSED -> {
                    fragment.updateActionButton()
                    // Clearing the icon removes the toolbar's navigation button while the sheet is
                    // collapsed.
                    fragment.binding.toolbar.navigationIcon = null
                }

                BottomSheetBehavior.STATE_HIDDEN -> {
                    fragment.updateActionButton()
                    // Hiding the sheet by dragging also dismisses the fragment, which removes it
                    // from the manager so showFor no longer finds it under "f".
                    fragment.dismiss()
                }
            }
        }

        /**
         * Slide progress is not used.
         */
        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }
}

/*
 * Base fragment for one lesson item shown inside LessonActivity. It reads its item id from the
 * arguments. Once its view exists, it collects the activity-scoped LessonViewModel's UI state and
 * hands the first matching item, parsed to T, to onItemLoaded, ignoring later emissions. It also
 * pauses and resumes the shared AudioPlayer around the fragment lifecycle and switches the
 * activity's volume stream while audio is prepared. An optional reveal animation clears the
 * window's not-touchable flag when it ends.
 */
package app.lesson.block

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import learn.content.ContentItem
import app.course.parseData
import app.feature.FeatureFlags
import app.glossary.ui.WordSelectionMovementMethod
import ir.caldenix.content.course.ui.LessonActivity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import course.viewmodel.LessonViewModel
import app.files.AudioPlayer
import app.useractivity.periodic.ProgressTracker
import app.state.RevealLayoutListener
import app.state.RevealListener
import app.state.Spacing
import theme.ThemeColors
import ec.ClearIconTouchListener

abstract class ContentUnitFragment<T : ContentItem> : Fragment() {

    /**
     * Set in onAttach. Reading it earlier throws an uninitialized-property error.
     */
    private lateinit var activity: LessonActivity
    val viewModel: LessonViewModel by activityViewModels()
    /**
     * Only created when the streak flag is enabled. Otherwise no practice is recorded.
     */
    var practiceViewModel: ProgressTracker? = null
    /**
     * Set from the first matching UI-state emission and never replaced, which also keeps
     * onItemLoaded from running a second time.
     */
    var currentItemState: LessonViewModel.ItemUiModel? = null

    lateinit var itemId: String

    abstract fun onItemLoaded(item: T)

    /**
     * Obtained from AudioPlayer.getInstance and released in onDestroy.
     */
    val audioPlayer: AudioPlayer = AudioPlayer.getInstance()
    var wasPlayingBeforePause = false

    /**
     * Any host other than LessonActivity fails the check with IllegalStateException.
     */
    final override fun onAttach(context: Context) {
        super.onAttach(context)
        val hostActivity = requireActivity()
        check(hostActivity is LessonActivity)
        activity = hostActivity
    }

    @CallSuper
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (FeatureFlags.instance.getFlag("streak")?.isEnabled == true)
            practiceViewModel = ViewModelProvider(requireLessonActivity()).get(ProgressTracker::class.java)

        // A missing item_id argument throws IllegalStateException here.
        itemId = checkNotNull(arguments?.getString("item_id", null))
        WordSelectionMovementMethod.InstanceHolder.INSTANCE.enabled = true
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        audioPlayer.release()
    }

    fun requireLessonActivity(): LessonActivity {
        return activity
    }

    fun requireItemId(): String {
        return itemId
    }

    fun loadItemAndPractice() {
        // Reports the item result and, for practice items, records a practice when tracking
        // exists.
        viewModel.setItemResult(requireItemId(), true, 100f)
        currentItemState?.item?.let { item ->
            if (item.type.isPractice) {
                practiceViewModel?.recordPractice()
            }
        }
    }

    @CallSuper
    override fun onPause() {
        super.onPause()

        if (hasVolumeControl()) {
            requireLessonActivity().volumeControlStream = AudioManager.USE_DEFAULT_STREAM_TYPE
        }

        // Remembers whether audio was playing, so onResume only restarts playback that was
        // running. An unprepared player counts as not playing.
        if (audioPlayer.isPrepared) {
            wasPlayingBeforePause = audioPlayer.isPlaying
            audioPlayer.pause()
        } else {
            wasPlayingBeforePause = false
        }
    }

    @CallSuper
    override fun onResume() {
        super.onResume()

        if (hasVolumeControl()) {
            requireLessonActivity().volumeControlStream = AudioManager.STREAM_MUSIC
        }

        if (audioPlayer.isPrepared && wasPlayingBeforePause) {
            audioPlayer.play()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setOnTouchListener(ClearIconTouchListener(1))

        val event = object : RevealListener {
            override fun onRevealEnd() {
                requireLessonActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
        }

        // Reveal settings only matter on first creation. With them, a layout listener starts the
        // reveal. Without them, the not-touchable flag is cleared at once. On restore, neither
        // happens.
        val contentUnitTransition = arguments?.getParcelable<Spacing>("reveal_settings")
        if (savedInstanceState == null) {
            contentUnitTransition?.let {
                view.addOnLayoutChangeListener(RevealLayoutListener(it, view, event))
            } ?: event.onRevealEnd()
        }

        // The background is left untouched while a reveal listener is pending
        if (savedInstanceState != null || contentUnitTransition == null) {
            if (view.background != null) {
                view.background = view.background
            } else {
                view.setBackgroundColor(ThemeColors.resolveColor(requireLessonActivity(), android.R.attr.colorBackground))
            }
        }

        // Collection is tied to the view lifecycle, and collectLatest cancels a running block when
        // a new state arrives. Emissions without this item are skipped.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiStateFlow.collectLatest { next ->
                val value = next.findItem(requireItemId()) ?: return@collectLatest

                val lessonItem = value.item

                val current = currentItemState
                if (current != null) {
                    if (current.item.id == lessonItem.id) {
                        current == value
                    }
                    return@collectLatest
                }

                currentItemState = value

                // A null parse result closes the screen through onBackPressed. The cast to T is
                // unchecked because T is erased.
                val parsedItem = lessonItem.parseData() as? T

                if (parsedItem == null) {
                    requireLessonActivity().onBackPressed()
                    return@collectLatest
                }

                onItemLoaded(parsedItem)
            }
        }
    }

    /**
     * Subclasses may override this. By default the volume stream follows whether audio is
     * prepared, checked separately at pause and at resume.
     */
    open fun hasVolumeControl(): Boolean = audioPlayer.isPrepared
}

/*
 * Shows one support conversation as a reverse-ordered, paged chat list and runs the composer
 * beneath it: text, camera or gallery pictures, and recorded voice clips. TicketListViewModel,
 * shared per thread type through the host activity, supplies the PagingData that TicketAdapter
 * renders. For thread type 3 it also supplies an AI-response state, which toggles an extra row at
 * adapter position 0. Every method that touches rows shifts positions by one while that row is
 * shown. highlightTicket, the pages-updated listener and onBindViewHolder share
 * highlightedTicketId and isHighlighting, so a target ticket can be scrolled to and flashed once
 * its page loads. Remote flags, the typed text and the recorder state together decide which
 * bottom-bar controls updateBottomBar shows.
 */
package app.profile.ui

import androidx.media3.common.MimeTypes
import app.account.UserAccount
import app.routing.AnalyticsLogger
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import ir.caldenix.ui.image.FullImageActivity
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calendar.Calendar2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.canhub.cropper.CropImageView
import com.google.android.material.card.MaterialCardView
import com.hamrayan.voicerecorder.AudioRecordView
import app.databinding.TicketListBinding
import app.image.loader.DateUtils2
import util.ScreenUtils
import errors.ErrorIntentFactory
import app.feature.FeatureFlags
import app.feature.RemoteFlag
import app.ui.graphics.DrawableCache
import app.image.picker.ImagePicker
import ir.caldenix.core.ui.icon.MaterialIconView
import ir.caldenix.data.FileDownloader2 as FileDownloader
import ir.caldenix.data.SupportApi
import ir.caldenix.data.WebService
import ir.caldenix.glide.AppGlideModule
import ir.caldenix.support.R
import ir.caldenix.support.ui.TicketListActivity
import ir.caldenix.support.ui.view.AudioPlayButton
import ir.caldenix.support.ui.view.AudioView
import ir.caldenix.support.ui.view.PictureView
import ir.caldenix.support.ui.view.TypeWriterView
import java.io.File
import java.text.BreakIterator
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui.common.RetryLoadStateAdapter as TicketLoadStateAdapter
import app.locale.LocaleConfig
import app.locale.TextFormatter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import player.AudioMedia
import app.files.AudioPlayer
import android.widget.PopupWindow
import app.recording.Mp3Recorder
import app.recording.RecognitionListener2
import recycler.BaseViewHolder
import recycler.SpacingItemDecoration
import stickyheader.HeaderAdapter
import stickyheader.HeaderDecoration
import app.task2.AuthResult as ApiResult
import task.ApiTask
import app.task2.ResultCallback
import text.LinkMovementHelper
import support.Ticket
import app.toast.ToastUtils
import app.util3.Utils
import ticket.viewmodel.TicketListViewModel
import viewsupport.FullSpacingLayoutListener
import lifecycle.Releasable as ReleasableView
import views.ViewUtils

/**
 * Registers itself as a FeatureFlags observer between onViewCreated and onDestroyView, so each
 * flag change runs updateBottomBar while a view exists.
 */
class TicketListFragment : Fragment(), FeatureFlags.FeatureFlagListener {
    lateinit var binding: TicketListBinding
    lateinit var ticketListViewModel: TicketListViewModel
    lateinit var adapter: TicketAdapter
    private lateinit var attachmentPicker: ImagePicker
    val imagePicker: ImagePicker
        get() = attachmentPicker
    /**
     * Set in onAttach. Every later callback relies on the host being a TicketListActivity.
     */
    private lateinit var activity: TicketListActivity
    var reference: String? = null
    var pictureId: Int? = null
    private var audioRecorder: Mp3Recorder? = null
    var audioFile: File? = null
    /**
     * Id of the ticket still to be flashed. 0 means none. It is reset by playHighlightAnimation
     * and clearHighlight.
     */
    var highlightedTicketId = 0
    /**
     * Set when the target row is off screen. onBindViewHolder then flashes that row once it is
     * bound after the scroll.
     */
    var isHighlighting = false
    /**
     * Values seen in this code: 2 is the mentor thread, 3 the AI mentor thread, and anything else
     * ordinary ticketing. The default is 1 when no argument is given.
     */
    var threadType = 1

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val hostActivity = getActivity()
        // Throws IllegalStateException for any other host, before the cast below is needed.
        check(hostActivity is TicketListActivity)
        activity = hostActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Missing arguments keep the defaults: thread type 1 and a null reference.
            threadType = it.getInt("thread_type", 1)
            reference = it.getString("reference")
        }
        // Scoped to the activity and keyed by the thread type string. Fragments for the same type
        // in one activity share a view model; types 2 and 3 get separate instances.
        ticketListViewModel = ViewModelProvider(
                activity, TicketListViewModel.Factory(threadType)
        )[threadType.toString(), TicketListViewModel::class.java]

        adapter = TicketAdapter().also {
            // Runs after every page update. While a target is pending, the search in
            // highlightTicket repeats on the newly loaded items until the ticket is found and
            // flashed.
            it.addOnPagesUpdatedListener {
                if (highlightedTicketId != 0) {
                    highlightTicket(highlightedTicketId)
                }
            }
        }
        if (threadType == 3) {
            // Only the AI thread asks for a pending answer, each time a refresh settles into
            // NotLoading.
            adapter.addLoadStateListener { loadStates ->
                if (loadStates.refresh is LoadState.NotLoading) {
                    ticketListViewModel.checkAiResponse()
                }
            }
        }
        val pickerBuilder = ImagePicker.Builder(this)
        pickerBuilder.callback = object : ResultCallback<Any?> {
            override fun onStart() {
            }

            // The picker result is treated as a Uri. A null result or a Uri without a path opens
            // nothing.
            override fun onSuccess(result: Any?, message: String?) {
                (result as Uri?)?.path?.let {
                    val fragmentManager = activity.supportFragmentManager
                    val dialog = TicketPictureDialog()
                    dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.TicketPictureDialog)
                    val arguments = Bundle()
                    arguments.putInt("thread_type", threadType)
                    arguments.putString("picture", it)
                    dialog.arguments = arguments
                    // The dialog gets the thread type and the local picture path. Its result goes
                    // to pictureCallback, which highlights the ticket it creates.
                    dialog.show(fragmentManager, "w")
                    dialog.resultCallback = pictureCallback
                }
            }

            override fun onError(message: String?, error: Throwable?) {
                ToastUtils.showShortText(activity, error?.let {
                    ErrorIntentFactory.getMessage(activity, it)
                })
            }
        }
        val cropOptions = pickerBuilder.options
        // Crops are requested at 1000 by 1000 pixels using sampling. The 0.01 minimum ratio allows
        // very thin crop windows.
        cropOptions.reqWidth = 1000
        cropOptions.reqHeight = 1000
        cropOptions.requestSizeOptions = CropImageView.RequestSizeOptions.SAMPLING
        cropOptions.cropWindowMinRatio = 0.01f
        attachmentPicker = ImagePicker(pickerBuilder)

        audioRecorder = Mp3Recorder(activity).also {
            it.listener = object : RecognitionListener2 {
                override fun onReadyForSpeech() {
                }

                override fun onBeginningOfSpeech() {
                }

                override fun onBufferReceived(buffer: ByteArray?) {
                }

                // Acts only while the recorder's stopped flag is false. It takes the output file,
                // lets updateBottomBar switch to the recording layout, and plays the clip back at
                // once.
                override fun onEndOfSpeech() {
                    val recorder = audioRecorder
                    if (recorder?.stopped?.get() == false) {
                        audioFile = audioRecorder?.outputFile
                        updateBottomBar()
                        audioFile?.let { file ->
                            // play record file
                            AudioPlayer.getInstance().apply {
                                play(Uri.fromFile(file), "audio/mpeg")
                                listen(object : AudioPlayer.Listener {
                                    override fun onMediaLoaded(media: AudioMedia?) {
                                    }

                                    override fun onSpeedChanged(speed: Float) {
                                    }

                                    override fun onPlay() {
                                    }

                                    // The player reports the clip length. It becomes the seek bar
                                    // maximum and the localized duration label.
                                    override fun onDuration(duration: Long) {
                                        binding.recordingSeekBar.max = duration.toInt()
                                        binding.audioToolbarTimeView.text = TextFormatter.localize(
                                            DateUtils2.formatDuration(duration),
                                            LocaleConfig.DEFAULT
                                        )
                                    }

                                    override fun onProgress(position: Long) {
                                    }

                                    override fun onMediaChanged(media: AudioMedia?) {
                                    }

                                    override fun onStop(completed: Boolean) {
                                    }
                                })
                            }
                        }
                    }
                }

                override fun onError(error: Throwable?) {
                }

                override fun onRmsChanged(rmsdB: Float) {
                }
            }
        }
        // Paired with the unregister in onDestroy, so auth events arrive for the whole fragment
        // lifetime, not only while a view exists.
        EventBus.getDefault().register(eventBusSubscriber)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val binding = TicketListBinding.inflate(layoutInflater, container, false)
        this.binding = binding
        binding.root.setOnApplyWindowInsetsListener(TicketListInsetsListener())
        // reverseLayout is true, so adapter position 0, the newest ticket, sits at the bottom.
        // Scrolling to 0 therefore means jumping to the latest message.
        val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, true)
        binding.recyclerView.layoutManager = layoutManager
        // spacing below each item
        val bottomMargin = activity.resources.getDimensionPixelSize(R.dimen.x2)
        binding.recyclerView.addItemDecoration(SpacingItemDecoration(0, 0, 0, bottomMargin))
        // HeaderDecoration asks the adapter for header ids, so rows whose tickets fall on the same
        // day share one date header.
        binding.recyclerView.addItemDecoration(HeaderDecoration(adapter))
        // Both load-state rows retry failed page loads through the same paging adapter.
        binding.recyclerView.adapter = adapter.withLoadStateHeaderAndFooter(
            TicketLoadStateAdapter { adapter.retry() },
            TicketLoadStateAdapter { adapter.retry() }
        )
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Direction 1 is downward. With the reversed layout the button shows whenever the
                // newest row is not at the bottom. Clicking it runs clearHighlight, which scrolls
                // back to position 0.
                if (recyclerView.canScrollVertically(1)) {
                    binding.sendButton.show()
                } else {
                    binding.sendButton.hide()
                }
            }
        })
        val grayError = Utils.dimensionToPixels(activity, R.dimen.gray_error)
        binding.inputLayout.setCardBackgroundColor(grayError)
        binding.sendButton.apply {
            hide()
            setOnClickListener(sendClickListener)
        }
        binding.inputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke re-evaluates the bar. Non-empty text swaps the mic for the stop
                // button.
                updateBottomBar()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // All these buttons share sendClickListener. An id that matches no branch there does
        // nothing.
        binding.cameraButton.setOnClickListener(sendClickListener)
        binding.galleryButton.setOnClickListener(sendClickListener)
        binding.recordButton.setOnClickListener(sendClickListener)
        binding.micButton.setOnClickListener(sendClickListener)
        binding.stopButton.setOnClickListener(app.listeners.ClickDispatcher3(this, 1))
        binding.audioView.run {
            findViewById<View>(R.id.audio_delete).setOnClickListener(sendClickListener)
            findViewById<View>(R.id.audio_next).setBackgroundColor(grayError)
            setActivity(activity)
            // Finishing only pauses the recorder. Pausing also pauses shared playback. Cancelling
            // asks the recorder to stop and deletes any recorded file.
            setCallback(object : AudioRecordView.Callback {
                override fun onRecordFinish() {
                    audioRecorder?.pause()
                }

                override fun onRecordPause() {
                    AudioPlayer.getInstance().isPaused = true
                    audioRecorder?.pause()
                }

                override fun onRecordCancel() {
                    audioRecorder?.requestStop()
                    audioFile?.delete()
                }

                override fun onClick() {
                    ToastUtils.showShortRes(activity, R.string.cantrecordit)
                }
            })
        }
        binding.threePointAudioButton.setOnClickListener(sendClickListener)
        binding.recordingSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags by the user seek the player. Progress set from the player callbacks
                // has fromUser false, so it does not loop back into seekTo.
                if (fromUser) {
                    AudioPlayer.getInstance().seekTo(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
        return this.binding.root
    }

    /**
     * On the task's background path: posts a mark-read request for the given thread id, then
     * refreshes the unread count whatever the result. The request's result is returned.
     */
    private class TicketLoadTask(private val ticketListId: Int) : ApiTask<Void>() {
        override fun doInBackground(vararg voids: Void): ApiResult<Void> {
            val webService = WebService.get()
            val result = webService.execute(webService.api.markTicketsRead(SupportApi.ThreadRequest(ticketListId)))
            webService.refreshUnreadCount()
            return result
        }
    }

    private class TicketPageLoadTask(private val pageIndex: Int, private val ticketId: Int) :
            ApiTask<Void>() {
        override fun doInBackground(vararg voids: Void): ApiResult<Void> {
            val webService = WebService.get()
            // Sends a satisfaction rating built from the two constructor values and returns the
            // raw API result.
            return webService.execute(webService.api.submitSatisfaction(SupportApi.SatisfactionRequest(pageIndex, ticketId)))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Paired with unregisterObserver in onDestroyView, so flag changes never reach
        // updateBottomBar without a binding.
        FeatureFlags.get().registerObserver(this)
        viewLifecycleOwner.lifecycleScope.launch {
            adapter.loadStateFlow.collect { loadStates ->
                binding.recyclerViewLoadingMaster.visibility =
                    if (loadStates.refresh is LoadState.Loading) View.VISIBLE else View.GONE
            }
        }
        if (threadType == 3) {
            viewLifecycleOwner.lifecycleScope.launch {
                // collect only while the view is at least started
                ticketListViewModel.aiResponse
                    .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                    .collect { state ->
                        withContext(Dispatchers.Main) {
                            // A pending answer adds or removes adapter position 0. The item count
                            // changes, so the whole list is notified rather than one row.
                            adapter.isHeaderShown = state?.pending == true
                            adapter.notifyDataSetChanged()
                        }
                    }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels an older submitData when a new PagingData arrives, so only the
            // latest stream feeds the adapter.
            ticketListViewModel.tickets.collectLatest {
                adapter.submitData(lifecycle, it)
                updateBottomBar()
            }
        }
    }

    /**
     * A zero argument means no target and falls through to clearHighlight(false). Any other id is
     * stored first, so the pages-updated listener can retry it later.
     */
    fun highlightTicket(highlighted: Int) {
        if (highlighted != 0) {
            highlightedTicketId = highlighted
            // 1. find the highlighted ticket in the current list (current page)
            val index = adapter.snapshot().items.indexOfFirst { it.getId() == highlighted }

            if (index >= 0) {
                // 2. start highlight animation and request scrolling
                val position = if (adapter.isHeaderShown) index + 1 else index
                val layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
                // A visible row is flashed at once. An off-screen row is flashed by
                // onBindViewHolder when the scroll binds it.
                if (position >= layoutManager.findFirstVisibleItemPosition() && position <= layoutManager.findLastVisibleItemPosition()) {
                    val holder =
                        binding.recyclerView.findViewHolderForAdapterPosition(position) as? TicketViewHolder
                    holder?.playHighlightAnimation()
                } else {
                    isHighlighting = true
                }

                // The target lands a third of the list height from the reversed layout's start
                // edge. Example: a height of 1200 px gives an offset of 400.
                val offset = binding.recyclerView.height / 3
                layoutManager.scrollToPositionWithOffset(position, offset)
            } else {
                // The ticket is not loaded yet, so its id is handed to the view model's page
                // request. When new pages arrive the listener from onCreate calls this method
                // again.
                ticketListViewModel.pageRequests.value = highlighted
            }
        } else {
            clearHighlight(false)
        }
    }
    /**
     * Resets both highlight fields and the page request, then goes back to the newest row:
     * instantly when skipToEnd is true, animated otherwise.
     */
    fun clearHighlight(skipToEnd: Boolean) {
        highlightedTicketId = 0
        isHighlighting = false
        ticketListViewModel.pageRequests.value = null
        if (skipToEnd)
            binding.recyclerView.scrollToPosition(0)
        else
            binding.recyclerView.smoothScrollToPosition(0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the process-wide AudioPlayer instance. This also ends playback started by the
        // composer or by clip rows.
        AudioPlayer.getInstance().release()
        EventBus.getDefault().unregister(eventBusSubscriber)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Asks the recorder to stop when the view goes, while the recorder object itself lives
        // until the fragment is destroyed.
        audioRecorder?.requestStop()
        FeatureFlags.get().unregisterObserver(this)
    }

    override fun onResume() {
        super.onResume()
        // Thread type 2 is logged as MentorTicketListFragment. Every other type is logged as
        // SupportTicketListFragment.
        AnalyticsLogger.logScreenView(
            activity,
            (if (threadType == 2) "Mentor" else "Support") + "TicketListFragment"
        )
    }

    override fun onFlagsChanged() {
        updateBottomBar()
    }

    /**
     * Needs binding, so it must not run before onCreateView. Callers are text changes, flag
     * changes, the end of a recording, a clip deletion and each PagingData submission.
     */
    fun updateBottomBar() {
        // Each thread type reads its own remote flag. A null flag value counts as disabled and
        // hides the whole bar.
        val config = when (threadType) {
            2 -> RemoteFlag.MENTOR
            3 -> RemoteFlag.AI_MENTOR
            else -> RemoteFlag.TICKETING
        }.value
        if (config?.ticketEnabled == true) {
            binding.bottomBar.visibility = View.VISIBLE
            // Text takes priority over the other controls: the stop button shows, the mic is
            // removed and the record button hidden.
            val hasText = binding.inputField.text.isNotEmpty()
            if (hasText) {
                binding.stopButton.visibility = View.VISIBLE
                binding.micButton.visibility = View.GONE
                binding.recordButton.visibility = View.INVISIBLE
            } else {
                // Without text, the mic depends on voiceEnabled, and the record controls depend on
                // imageEnabled.
                binding.micButton.visibility = if (config.voiceEnabled) View.VISIBLE else View.GONE
                if (config.imageEnabled) {
                    val recorder = audioRecorder
                    // A finished clip is one whose file still exists while the recorder is idle.
                    // Its playback layout then replaces the text field until the file is deleted.
                    if (recorder != null && !recorder.isRunning() && audioFile?.exists() == true) {
                        binding.recordButton.visibility = View.INVISIBLE
                        binding.recordingLayout.visibility = View.VISIBLE
                        binding.stopButton.visibility = View.VISIBLE
                        binding.inputField.visibility = View.INVISIBLE
                    } else {
                        binding.recordButton.visibility = View.VISIBLE
                        binding.recordingLayout.visibility = View.INVISIBLE
                        binding.stopButton.visibility = View.INVISIBLE
                        binding.inputField.visibility = View.VISIBLE
                    }
                } else {
                    binding.recordButton.visibility = View.INVISIBLE
                    binding.recordingLayout.visibility = View.INVISIBLE
                    binding.stopButton.visibility = View.INVISIBLE
                    binding.inputField.visibility = View.VISIBLE
                }
            }
            // Re-enables every child of the bar each time it is shown.
            ViewUtils.setEnabledRecursively(binding.bottomBar, true)
        } else {
            binding.bottomBar.visibility = View.GONE
            // The record button is removed along with the bar when ticketing is off for this
            // thread type.
            binding.recordButton.visibility = View.GONE
        }
    }

    /*=============================================
    =            Picture sender callback          =
    =============================================*/

    val pictureCallback = object : ResultCallback<Ticket> {
        override fun onStart() {
        }

        // Picture-dialog callbacks may come off the main thread. Both paths post to the UI thread,
        // and success scrolls to and flashes the new ticket.
        override fun onSuccess(result: Ticket, message: String?) {
            activity.runOnUiThread {
                highlightTicket(result.getId())
            }
        }

        override fun onFailure(message: String?, error: Throwable?) {
            activity.runOnUiThread {
                ToastUtils.showShortText(activity, message)
            }
        }
    }

    /*================================================
    =            Click handler & watchers            =
    ================================================*/
    private val sendClickListener = View.OnClickListener { v ->
        when (v.id) {
            // The send button here works as the jump-to-latest control: it drops any highlight and
            // smooth-scrolls to position 0.
            R.id.send_button -> clearHighlight(false)

            R.id.camera_button -> attachmentPicker.openCamera()

            R.id.attachment_button -> attachmentPicker.openGallery()

            R.id.audio_delete -> {
                // Deletes the finished recording. updateBottomBar then sees no file and restores
                // the text field.
                audioFile?.delete()
                updateBottomBar()
            }

            // Plays the finished recording through the shared player. The listener below keeps the
            // play/pause icon, the seek bar and the time label in step.
            R.id.three_point_audio_button -> audioFile?.let { file ->
                AudioPlayer.getInstance().apply {
                    play(Uri.fromFile(file), "audio/mpeg")
                    listen(object : AudioPlayer.Listener {
                        override fun onMediaLoaded(media: AudioMedia?) {
                        }

                        override fun onSpeedChanged(speed: Float) {
                        }

                        override fun onPlay() {
                            // The icon shows PAUSE while audio plays and returns to PLAY in
                            // onStop, whether playback completed or was interrupted.
                            binding.threePointAudioButton.setState(AudioPlayButton.PlayState.PAUSE)
                        }

                        override fun onDuration(duration: Long) {
                            binding.recordingSeekBar.max = duration.toInt()
                            binding.audioToolbarTimeView.text = DateUtils2.formatDuration(duration)
                        }

                        override fun onProgress(position: Long) {
                            // Progress arrives from the player, so fromUser is false and the seek
                            // listener does not seek again.
                            binding.recordingSeekBar.progress = position.toInt()
                            binding.audioToolbarTimeView.text = DateUtils2.formatDuration(position)
                        }

                        override fun onMediaChanged(media: AudioMedia?) {
                        }

                        override fun onStop(completed: Boolean) {
                            binding.threePointAudioButton.setState(AudioPlayButton.PlayState.PLAY)
                        }
                    })
                }
            }
        }
    }

    /**
     * Renders the per-day header that HeaderDecoration draws above groups of tickets.
     */
    inner class DateHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val dateView: TextView = view.findViewById(R.id.header_item_text_view)

        /**
         * A null date shows an empty label. Today and yesterday are named; older days are written
         * out in full.
         */
        fun bindDate(date: Date?) {
            val context = itemView.context
            val str: String = if (date == null) {
                ""
            } else {
                // Counts the days from the ticket date to the start of today. 0 is labelled today
                // and 1 yesterday.
                when (DateUtils2.daysBetween(date, DateUtils2.startOfDay(DateUtils2.now()))) {
                    0 -> context.getString(R.string.today)
                    1 -> context.getString(R.string.yesterday)
                    else -> {
                        val currentYear = Calendar2().year
                        val calendar = Calendar2()
                        calendar.time = date
                        val day = calendar.persianDay
                        // Zero-pads the day value. Example: day 7 gives "07" followed by the month
                        // name, and the year is appended only when it differs from the current
                        // year.
                        var str = "${if (day <= 9) "0$day" else day.toString()} ${calendar.getPersianMonthName()}"
                        if (calendar.year != currentYear) {
                            str = "$str ${calendar.year}"
                        }
                        str
                    }
                }
            }
            dateView.text = TextFormatter.localize(str, LocaleConfig.DEFAULT)
        }
    }

    /**
     * Holds the position-0 row shown for a pending AI answer. onBindViewHolder binds nothing into
     * it.
     */
    private inner class EmptyViewHolder(view: View) :
            RecyclerView.ViewHolder(view)

    /**
     * Rows are matched by ticket id and redrawn when equals reports any change.
     */
    object TicketDiffCallback : DiffUtil.ItemCallback<Ticket>() {
        override fun areItemsTheSame(oldItem: Ticket, newItem: Ticket): Boolean {
            return oldItem.getId() == newItem.getId()
        }

        override fun areContentsTheSame(oldItem: Ticket, newItem: Ticket): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * Paging adapter that can add one extra row at position 0. Every lookup into paged data
     * subtracts 1 while isHeaderShown is true.
     */
    inner class TicketAdapter : PagingDataAdapter<Ticket, RecyclerView.ViewHolder>(TicketDiffCallback), HeaderAdapter<DateHeaderViewHolder> {

        /**
         * Only the AI-response collector in onViewCreated changes this, and it notifies the whole
         * adapter each time.
         */
        var isHeaderShown = false

        override fun createHeaderViewHolder(parent: RecyclerView): DateHeaderViewHolder {
            return DateHeaderViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.header_layout, parent, false)
            )
        }

        override fun bindHeaderViewHolder(headerItemViewHolder: DateHeaderViewHolder, position: Int) {
            try {
                // An IndexOutOfBoundsException from the shifted lookup is swallowed, and that
                // header is left unbound.
                val ticket = getItem(if (isHeaderShown) position - 1 else position)
                headerItemViewHolder.bindDate(ticket?.getTime())
            } catch (e: IndexOutOfBoundsException) {
            }
        }

        /**
         * Tickets on the same day share an id, the start-of-day time in milliseconds. A null
         * placeholder gives 0, and an IndexOutOfBoundsException from the shifted lookup leaves -1.
         */
        override fun getHeaderId(position: Int): Long {
            var headerId = -1L
            try {
                val ticket = getItem(if (isHeaderShown) position - 1 else position)
                headerId = if (ticket == null) 0L else DateUtils2.startOfDay(ticket.getTime()!!).time
            } catch (e: IndexOutOfBoundsException) {
            }
            return headerId
        }

        override fun getItemCount(): Int {
            // The AI row adds exactly one position on top of the paged count.
            return if (isHeaderShown) super.getItemCount() + 1 else super.getItemCount()
        }

        override fun getItemViewType(position: Int): Int {
            return when {
                // Type 2 is the AI row, type 1 a ticket with a positive admin id, and type 0
                // everything else, null placeholders included.
                isHeaderShown && position == 0 -> 2
                else -> {
                    val item = getItem(if (isHeaderShown) position - 1 else position)
                    if ((item?.getAdminId() ?: 0) > 0) 1 else 0
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is TicketViewHolder) {
                var itemPosition = position
                if (isHeaderShown) {
                    // Bound positions are paged-data indexes. These are the values stored in the
                    // row tags that showOptionsPopup later reads.
                    itemPosition--
                }
                // Assumes the paged item at this index is loaded.
                val item = getItem(itemPosition)!!
                holder.bind(item, itemPosition)
                holder.itemView.tag = holder
                holder.itemView.setTag(R.id.ticket_data, item)
                holder.itemView.setTag(R.id.ticket_position, itemPosition)
                // Completes a highlight deferred by highlightTicket. playHighlightAnimation zeroes
                // highlightedTicketId, so rebinding the row later does not flash it again.
                if (isHighlighting && item.getId() == highlightedTicketId) {
                    holder.playHighlightAnimation()
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(context)
            // Type 1 inflates the counselor bubble, type 2 the AI row, and anything else the
            // user's own bubble.
            return when (viewType) {
                1 -> TicketViewHolder(inflater.inflate(R.layout.ticket_counselor, parent, false))
                2 -> {
                    val view = inflater.inflate(R.layout.user_item, parent, false)
                        ?: throw NullPointerException("rootView")
                    EmptyViewHolder(view as ConstraintLayout)
                }
                else -> TicketViewHolder(inflater.inflate(R.layout.ticket_me, parent, false))
            }
        }
    }

    /**
     * One chat bubble. It owns the typewriter text, the attachment views and the options popup,
     * and reaches fragment state through the inner-class link.
     */
    inner class TicketViewHolder(view: View) : BaseViewHolder<Ticket>(view) {
        val owner: TicketListFragment get() = this@TicketListFragment

        val cardView: CardView
        private val optionsButton: MaterialIconView
        private val titleView: TextView
        private val replyCard: MaterialCardView
        private val replyTitleView: TextView
        private val replyBodyView: TextView
        private val replyImageView: ImageView
        val messageTypeWriter: TypeWriterView
        private val attachmentsContainer: LinearLayout
        private val optionsIconButton: MaterialIconView?
        private val replyIconView: ImageView?

        init {
            cardView = view.findViewById(R.id.card_view)
            // Both touch and long-click listeners receive this holder, so they can act on the
            // bound ticket.
            cardView.setOnTouchListener(DuplicateStateTouchListener(this))
            optionsButton = view.findViewById(R.id.options_reply_button)
            titleView = view.findViewById(R.id.title_text_view)
            replyCard = view.findViewById(R.id.reply_card)
            replyTitleView = view.findViewById(R.id.reply_title_view)
            replyBodyView = view.findViewById(R.id.reply_body_view)
            replyImageView = view.findViewById(R.id.reply_picture_view)
            messageTypeWriter = view.findViewById(R.id.service_type)
            // Types 20 ms per character. Links are handled by the movement method, while plain
            // clicks and long clicks pass through to the row.
            messageTypeWriter.setCharacterDelay(20L)
            messageTypeWriter.movementMethod = LinkMovementHelper.Holder.INSTANCE
            messageTypeWriter.isClickable = false
            messageTypeWriter.isLongClickable = false
            attachmentsContainer = view.findViewById(R.id.attachments_container)
            optionsIconButton = view.findViewById(R.id.option_icon_button)
            replyIconView = view.findViewById(R.id.subtitle_icon)
            view.isLongClickable = true
            view.setOnLongClickListener(ContextLongClickListener(view, this))
        }

        /**
         * Adapter hook that forwards to the two-argument bind with the arguments swapped.
         */
        override fun bind(position: Int, item: Ticket) {
            bind(item, position)
        }

        /**
         * Releases every attachment view that implements the releasable interface. It then snaps
         * any running typing to its full text and fires the end listener, which makes the list
         * touchable again.
         */
        override fun unbind() {
            val childCount = attachmentsContainer.childCount
            for (i in 0 until childCount) {
                attachmentsContainer.getChildAt(i).let {
                    if (it is ReleasableView) it.release()
                }
            }
            val typeWriter = messageTypeWriter
            if (typeWriter.isTyping) {
                typeWriter.typingHandler.removeCallbacks(typeWriter.typingRunnable)
                typeWriter.setText(typeWriter.fullText)
                typeWriter.isTyping = false
                typeWriter.listener?.onAnimationEnd()
            }
        }

        fun bind(data: Ticket, position: Int) {
            // Only admin tickets open the options popup, from either the icon or the card.
            if (data.getAdminId() > 0) {
                optionsIconButton?.setOnClickListener { showOptionsPopup() }
                cardView.setOnClickListener { showOptionsPopup() }
                val iconView = replyIconView
                // State 1 shows a neutral marker in the solved colour and state 5 a warning
                // triangle in the banned colour. Other ids leave the previous icon, and a null
                // state clears it.
                if (data.state != null) {
                    when (data.state?.id) {
                        1 -> iconView?.setImageDrawable(
                            DrawableCache.loadDrawable(
                                itemView.context,
                                R.drawable.neutral_marker,
                                ContextCompat.getColor(itemView.context, R.color.state_solved)
                            )
                        )

                        5 -> iconView?.setImageDrawable(
                            DrawableCache.loadDrawable(
                                itemView.context,
                                R.drawable.ic_exclamation_triangle,
                                ContextCompat.getColor(itemView.context, R.color.state_banned)
                            )
                        )
                    }
                } else {
                    iconView?.setImageDrawable(null)
                }
            }
            val content: CharSequence = if (data.getText() != null) {
                // Admin replies in the AI thread are parsed as HTML. All other text is shown as
                // is, and null text becomes empty.
                if (threadType == 3 && data.getAdminId() > 0) {
                    HtmlCompat.fromHtml(data.getText()!!, 0, null, null)
                } else {
                    data.getText()!!
                }
            } else {
                ""
            }
            val typeWriter = messageTypeWriter
            // A ticket is typed out only once. fresh is cleared below, so rebinding after a
            // scroll shows the full text. The list ignores touches while typing, and the end
            // listener re-enables them.
            if (data is TicketListViewModel.TicketSnapshot && data.fresh) {
                // Touch stays off until the end-of-animation listener below runs, or until the
                // empty-text branch restores it.
                binding.recyclerView.setTouchable(false)
                // type the message out word by word
                val handler = typeWriter.typingHandler
                val typingRunnable = typeWriter.typingRunnable
                handler.removeCallbacks(typingRunnable)
                if (typeWriter.lineSpacingListener) {
                    typeWriter.layoutListener = FullSpacingLayoutListener(typeWriter, content)
                    typeWriter.viewTreeObserver.addOnGlobalLayoutListener(typeWriter.layoutListener)
                }
                typeWriter.fullText = content
                typeWriter.isTyping = true
                typeWriter.charIndex = 0
                // The initial capacity assumes about one boundary per five characters. The list
                // grows past this if needed.
                typeWriter.wordLengths = ArrayList(typeWriter.fullText.length / 5)
                val wordInstance = BreakIterator.getWordInstance()
                wordInstance.setText(typeWriter.fullText.toString())
                // Stores each boundary offset from the word iterator, not word lengths. Example:
                // "Hi there" gives 2, 3 and 8.
                var next = wordInstance.next()
                while (next != BreakIterator.DONE) {
                    typeWriter.wordLengths.add(next)
                    next = wordInstance.next()
                }
                // With at least one boundary the view starts empty and the first step is posted
                // after one character delay. Empty text is set directly and touch is restored.
                if (!typeWriter.wordLengths.isEmpty()) {
                    typeWriter.setText("")
                    handler.postDelayed(typingRunnable, typeWriter.characterDelay)
                } else {
                    typeWriter.setText(content)
                    typeWriter.isTyping = false
                    binding.recyclerView.setTouchable(true)
                }
                // Set after posting, but the first step runs only after the delay on the same
                // handler, so it is in place before typing can finish.
                typeWriter.setOnAnimationEndListener {
                    binding.recyclerView.setTouchable(true)
                }
                // Typing bubbles are kept 15 ems wide so they do not grow while text appears.
                // Other bubbles use 5 ems.
                typeWriter.setMinEms(15)
                // Clearing fresh makes a later rebind of the same snapshot take the plain branch
                // and show the full text.
                data.fresh = false
            } else {
                // A reused holder may still be typing an earlier ticket. That typing is finished
                // first, so its end listener re-enables touch before the new text is set.
                if (typeWriter.isTyping) {
                    typeWriter.typingHandler.removeCallbacks(typeWriter.typingRunnable)
                    typeWriter.setText(typeWriter.fullText)
                    typeWriter.isTyping = false
                    typeWriter.listener?.onAnimationEnd()
                }
                typeWriter.setText(content)
                typeWriter.setMinEms(5)
            }
            // An empty message hides the text view, so attachment-only tickets show just their
            // attachments.
            typeWriter.visibility = if (content.length > 0) View.VISIBLE else View.GONE
            val container = attachmentsContainer
            // Recycled rows are rebuilt from scratch, so attachments never pile up across binds.
            container.removeAllViews()
            data.getAttachments()?.forEach { attachment ->
                val attachmentView: View?
                if (!MimeTypes.isAudio(attachment.mimetype) && !MimeTypes.isVideo(attachment.mimetype)) {
                    // Images open full screen via the file URL. Attachments that are neither
                    // image, audio nor video get no view.
                    if (MimeTypes.isImage(attachment.mimetype)) {
                        val pictureView = LayoutInflater.from(itemView.context)
                            .inflate(R.layout.setting_item, container, false) as PictureView
                        attachmentView = pictureView
                        pictureView.setOnClickListener {
                            pictureView.context.startActivity(Intent(pictureView.context, FullImageActivity::class.java).putExtra("image_uri", WebService.getFileUrl(attachment.id)))
                        }
                        // The picture is capped at the attachment's own width and the screen
                        // height.
                        pictureView.setMaxWidth(attachment.width)
                        pictureView.setMaxHeight(ScreenUtils.getScreenHeight(activity))
                        PictureView.bind(pictureView, attachment)
                    } else {
                        attachmentView = null
                    }
                } else {
                    // Audio and video both use the audio row layout.
                    val audioView = LayoutInflater.from(itemView.context)
                        .inflate(R.layout.ticket_audio_item, container, false) as AudioView
                    attachmentView = audioView
                    val playerListener = ClipPlayerListener(this@TicketListFragment)
                    // A freshly inflated view has no attachment. The check throws
                    // IllegalStateException if one is already set.
                    check(audioView.attachment == null) { "audio is not detached!" }
                    audioView.attachment = attachment
                    audioView.listener = playerListener
                    val audioBinding = audioView.binding
                    audioBinding.durationText.text = TextFormatter.localize(
                        DateUtils2.formatDuration(attachment.duration),
                        LocaleConfig.DEFAULT
                    )
                    val downloader = FileDownloader.getInstance(audioView.attachment!!.id)
                    // A cached download whose length differs from the attachment's declared size
                    // is deleted, so the downloader no longer treats it as the complete file.
                    if (downloader.status == FileDownloader.DownloadStatus.AVAILABLE && downloader.file.length() != attachment.size.toLong()) {
                        downloader.file.delete()
                    }
                    // The view observes the shared downloader for this attachment id and gets
                    // progress and completion through its download observer.
                    downloader.registerObserver(audioView.downloadObserver)
                    // A clip already playing in the shared player gets its seek bar synced to the
                    // player's duration and position right away.
                    if (audioView.isPlaying()) {
                        val player = AudioPlayer.getInstance()
                        val progressBar = audioBinding.seekBar
                        progressBar.max = player.duration.toInt()
                        progressBar.progress = player.position.toInt()
                    }
                }
                if (attachmentView != null) {
                    container.addView(attachmentView)
                }
            }
            titleView.text = TextFormatter.localize(DateUtils2.formatTime(data.getTime()), LocaleConfig.DEFAULT)
            // Reply text is shown when present. Otherwise the label names the sender.
            if (data.getRepliedTicket() != null) {
                replyCard.visibility = View.VISIBLE
                if (data.getRepliedTicket()?.getText() != null) {
                    replyTitleView.text = (data.getRepliedTicket()?.getText()).toString()
                } else {
                    // Without reply text, an admin id of 0 reads "from
                    // Me"; any other id reads "from Support Team".
                    val role = data.getRepliedTicket()?.getAdminId() ?: 0
                    replyTitleView.text = if (role == 0) "from Me" else "from Support Team"
                }
                replyBodyView.visibility = View.GONE
                replyCard.setOnClickListener {
                    // Tapping the quoted card scrolls to the original ticket, loading more pages
                    // if it is not in the snapshot yet.
                    data.getRepliedTicket()?.let { highlightTicket(it.getId()) }
                }
                replyImageView.visibility = View.GONE
                // Uses the first attachment's thumbnail. Its preview bitmap is the placeholder
                // while Glide loads the full thumbnail URL.
                data.getRepliedTicket()?.getAttachments()?.let { attachments ->
                    val thumbnail = attachments.map { picture ->
                        picture.thumbnail
                    }.firstOrNull()
                    val imageView = replyImageView
                    if (thumbnail != null) {
                        imageView.visibility = View.VISIBLE
                        val context = requireContext()
                        Glide.with(context)
                            .load(WebService.get().url(thumbnail.url))
                            .placeholder(BitmapDrawable(resources, thumbnail.preview))
                            .transition(DrawableTransitionOptions().transition(AppGlideModule.transitionFactory))
                            .into(imageView)
                    } else {
                        imageView.visibility = View.GONE
                    }
                }
            } else {
                replyCard.visibility = View.GONE
            }

            // Replying is hidden in the AI thread. Elsewhere the button marks this ticket as the
            // reply target in the view model.
            optionsButton.visibility = if (threadType == 3) View.GONE else View.VISIBLE
            optionsButton.setOnClickListener { ticketListViewModel.setReplyTicket(data) }
            // showOptionsPopup reads the ticket and paged position back from these tags rather
            // than from the holder.
            itemView.setTag(R.id.ticket_data, data)
            itemView.setTag(R.id.ticket_position, position)
        }

        fun playHighlightAnimation() {
            // Zeroing the id stops both the pages-updated listener and onBindViewHolder from
            // flashing the row again.
            highlightedTicketId = 0
            val normalColor = 0
            val highlightColor = ContextCompat.getColor(itemView.context, R.color.highlight_color)
            // Fades the background from transparent to the highlight colour over 500 ms, then
            // reverses once. It starts after 50 ms and ends transparent about a second later.
            ValueAnimator.ofObject(ArgbEvaluator(), normalColor, highlightColor).apply {
                startDelay = 50
                duration = 500
                repeatCount = 1
                repeatMode = ValueAnimator.REVERSE
                addUpdateListener { itemView.setBackgroundColor(it.animatedValue as Int) }
            }.start()
        }

        fun showOptionsPopup() {
            // Uses the ticket and position tagged in bind. The position is a paged index without
            // the AI-row shift.
            val ticket = itemView.getTag(R.id.ticket_data) as Ticket
            val position = itemView.getTag(R.id.ticket_position) as Int
            val popupView = LayoutInflater.from(itemView.context).inflate(
                    R.layout.popup_ticket_options,
                    null
            )

            // Focusable, with a transparent background, so touching outside dismisses it and only
            // the layout's own shapes are drawn.
            val popupWindow = PopupWindow(
                    popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
            ).apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            // how much distance (in pixels) the popup window is moved relative to the anchor
            val yOffset = -resources.getDimensionPixelSize(R.dimen.y3)
            val xOffset = yOffset
            // view to display it relative to
            val anchorView: View = cardView
            popupWindow.isClippingEnabled = true
            val contentView = popupWindow.contentView

            // Get the visible display frame
            val displayMetrics: Rect = Rect().apply {
                contentView.getWindowVisibleDisplayFrame(this)
            }
            val screenWidth = displayMetrics.width()
            val screenHeight = displayMetrics.height()

            // Measure the content view with the popup window's size
            val popupWidth = popupWindow.width
            // With WRAP_CONTENT the spec mode is UNSPECIFIED, so the measured size below is the
            // content's natural size and not limited by the screen.
            val widthSpec = View.MeasureSpec.makeMeasureSpec(
                    if (popupWidth != ViewGroup.LayoutParams.MATCH_PARENT) View.MeasureSpec.getSize(
                            popupWidth
                    ) else screenWidth,
                    if (popupWidth == ViewGroup.LayoutParams.WRAP_CONTENT) View.MeasureSpec.UNSPECIFIED else View.MeasureSpec.EXACTLY
            )
            val popupHeight = popupWindow.height
            contentView.measure(
                    widthSpec,
                    View.MeasureSpec.makeMeasureSpec(
                            if (popupHeight == ViewGroup.LayoutParams.MATCH_PARENT) screenHeight else View.MeasureSpec.getSize(
                                    popupHeight
                            ),
                            if (popupHeight == ViewGroup.LayoutParams.WRAP_CONTENT) View.MeasureSpec.UNSPECIFIED else View.MeasureSpec.EXACTLY
                    )
            )

            // Get the measured dimensions of the content view
            val contentWidth = contentView.measuredWidth
            val contentHeight = contentView.measuredHeight

            // Get the location of the anchor view
            val anchorLocation = IntArray(2)
            anchorView.getLocationInWindow(anchorLocation)
            val anchorY = anchorLocation[1]

            // Calculate the bottom Y position of the anchor view
            val anchorBottomY = anchorView.height + anchorY

            // keep the popup inside the visible window frame
            val x = anchorBottomY + yOffset
            // The value above is the popup's top edge in window coordinates. Example: anchor
            // bottom 1500, offset -24, height 300, frame 1700: 1476 + 300 overflows, so y = 1700 -
            // 1500 - 300 = -100 and the popup ends at the frame bottom. A negative top moves it up
            // to window top 0.
            val y = when {
                x < 0 -> {
                    -anchorBottomY
                }

                x + contentHeight > screenHeight -> {
                    screenHeight - anchorBottomY - contentHeight
                }

                else -> {
                    yOffset
                }
            }
            // Both offsets share one dimension, so the popup moves left and up by the same amount
            // relative to the card.
            popupWindow.showAsDropDown(
                    anchorView,
                    xOffset,
                    y,
                    0
            )

            // Each icon's tag is the state id it sends: 5 for the highlight icon, 1 for the
            // unhighlight icon.
            val overrideHighlightIcon = popupView.findViewById<MaterialIconView>(R.id.icon_highlight)
            overrideHighlightIcon.tag = 5
            val overrideUnhighlightIcon = popupView.findViewById<MaterialIconView>(R.id.icon_unhighlight)
            overrideUnhighlightIcon.tag = 1
            // The current state changes only the matching icon's image: state 1 sets the neutral
            // marker and state 5 the warning triangle.
            if (ticket.state != null) {
                when (ticket.state?.id) {
                    1 ->
                        overrideUnhighlightIcon.setIcon(R.drawable.neutral_marker)

                    5 ->
                        overrideHighlightIcon.setIcon(R.drawable.ic_exclamation_triangle)
                }
            }
            val commonClickListener = View.OnClickListener { v ->
                val state = v.tag as Int
                // Sends the tapped icon's state for this ticket. The popup closes on success and
                // on failure.
                ticketListViewModel.updateTicketState(ticket.getId(), state, object : ResultCallback<Void?> {
                    override fun onStart() {
                    }

                    override fun onSuccess(result: Void?, message: String?) {
                        // The ticket object changes locally, and the row is redrawn at the tagged
                        // position plus one when the AI row is shown.
                        ticket.updateState(state)
                        adapter.notifyItemChanged(if (adapter.isHeaderShown) position + 1 else position)
                        popupWindow.dismiss()
                    }

                    override fun onFailure(message: String?, error: Throwable?) {
                        popupWindow.dismiss()
                        ToastUtils.showShortText(itemView.context, message)
                    }
                })
            }
            overrideHighlightIcon.setOnClickListener(commonClickListener)
            overrideUnhighlightIcon.setOnClickListener(commonClickListener)
        }
    }
    /**
     * Holds the EventBus subscription in a separate object, registered in onCreate and
     * unregistered in onDestroy.
     */
    private val eventBusSubscriber: Any = object : Any() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMessageEvent(event: UserAccount.AuthStateEvent?) {
            // Any auth event other than status 2, a null event included, reloads the list from
            // scratch and asks again for a pending AI answer.
            if (event?.statusCode != 2) {
                adapter.refresh()
                ticketListViewModel.checkAiResponse()
            }
        }
    }
}

/*
 * Bottom sheet that previews a local picture file, takes an optional caption and, on send, uploads
 * the file and posts it as a ticket message through the ticket list view model. The host must be a
 * TicketListActivity. The view model is scoped to that activity and keyed by thread type, so
 * anything asking for the same thread type in that activity gets the same instance. Arguments
 * supply the thread type and the picture path. onCreateView binds the views by hand, onStart
 * forces the sheet to full height and expanded, and onViewCreated wires the send and back actions.
 */
package app.profile.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.task2.ResultCallback
import app.mentor.MentorMessage
import app.message.FileInfo
import data.task.PathFileUploader
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import databinding.ChoiceViewBinding
import ir.caldenix.support.R
import ir.caldenix.support.ui.TicketListActivity
import java.io.File
import support.Ticket
import ticket.viewmodel.TicketListViewModel

class TicketPictureDialog : BottomSheetDialogFragment() {
  private lateinit var activity: TicketListActivity
  private lateinit var viewModel: TicketListViewModel
  private lateinit var binding: ChoiceViewBinding
  /**
   * Stays 1 unless the arguments carry a thread_type value.
   */
  private var threadType: Int = DEFAULT_THREAD_TYPE

  /**
   * Set by the caller. If it is null, send results and upload errors are dropped.
   */
  var resultCallback: ResultCallback<Ticket>? = null

  override fun onAttach(context: Context) {
    super.onAttach(context)
    val host = getActivity()
    // Any other host activity fails here with IllegalStateException, before onCreate can use
    // activity for the view model.
    check(host is TicketListActivity)
    activity = host
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let { threadType = it.getInt(EXTRA_THREAD_TYPE_KEY, DEFAULT_THREAD_TYPE) }
    // The key is the thread type as a string, so thread type 1 and thread type 2 get separate view
    // models in the same activity store.
    viewModel =
      ViewModelProvider(activity, TicketListViewModel.Factory(threadType))[
        threadType.toString(),
        TicketListViewModel::class.java,
      ]
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    val root = inflater.inflate(R.layout.choice_view, container, false)
    // Id of the first required child view that is missing from the layout
    var missingId = R.id.app_bar
    // Each level moves missingId on to the next view before looking it up, so a failure names the
    // first view that is absent. For example, if the card is present but the button is not,
    // missingId ends as R.id.btn_play_audio.
    if (ViewBindings.findChildViewById<AppBarLayout>(root, R.id.app_bar) != null) {
      missingId = R.id.picture_card
      if (ViewBindings.findChildViewById<MaterialCardView>(root, R.id.picture_card) != null) {
        missingId = R.id.btn_play_audio
        val button = ViewBindings.findChildViewById<MaterialButton>(root, R.id.btn_play_audio)
        if (button != null) {
          missingId = R.id.description_input
          val text = ViewBindings.findChildViewById<EditText>(root, R.id.description_input)
          if (text != null) {
            missingId = R.id.picture
            val picture = ViewBindings.findChildViewById<ImageView>(root, R.id.picture)
            if (picture != null) {
              missingId = R.id.picture_layout
              if (ViewBindings.findChildViewById<LinearLayout>(root, R.id.picture_layout) != null) {
                missingId = R.id.toolbar
                val toolbar = ViewBindings.findChildViewById<MaterialToolbar>(root, R.id.toolbar)
                if (toolbar != null) {
                  // The layout root must be a LinearLayout; any other root type throws
                  // ClassCastException here.
                  val layout = root as LinearLayout
                  binding = ChoiceViewBinding(layout, button, text, picture, toolbar)
                  return layout
                }
              }
            }
          }
        }
      }
    }
    val resourceName = root.resources.getResourceName(missingId)
    throw NullPointerException("Missing required view with ID: $resourceName")
  }

  override fun onStart() {
    super.onStart()
    dialog?.apply {
      val sheet = findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
      // MATCH_PARENT height combined with isFitToContents false lets the expanded state fill the
      // screen. Non-hideable plus skipCollapsed stops the sheet from being dragged down to
      // collapsed or hidden.
      sheet?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
      sheet?.requestLayout()
      if (sheet != null) BottomSheetBehavior.from(sheet).apply {
        state = BottomSheetBehavior.STATE_EXPANDED
        isHideable = false
        skipCollapsed = true
        isFitToContents = false
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val binding = binding
    with(binding) {
      // The send button gets its listener only when a picture path is given: it uploads the picture and sends it as a
      // ticket of the thread with the typed caption, reporting to resultCallback, and closes the sheet.
      arguments?.getString(EXTRA_PICTURE_URL)?.let {
        val host = requireActivity()
        Glide.with(host)
          .load(File(it))
          .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).centerCrop())
          .into(picture)
        button.setOnClickListener { _ ->
          val caption = text.text.toString().trim().ifEmpty { null }
          PathFileUploader(it).apply { listener = object : ResultCallback<Any?> {
            override fun onSuccess(result: Any?, message: String?) = viewModel.sendTicket(
              MentorMessage(threadType, caption).apply { items = arrayListOf((result as FileInfo).id) }, resultCallback)
            override fun onError(message: String?, error: Throwable?) { resultCallback?.onFailure(message, error) }
          } }.execute(host)
          // The sheet dismisses right after the upload starts, without waiting for it. The
          // callbacks still reach viewModel and resultCallback through this fragment.
          dismiss()
        }
      }
      // The navigation icon routes through the activity's back dispatcher instead of dismissing
      // the sheet directly.
      toolbar.setNavigationOnClickListener { activity.onBackPressedDispatcher.onBackPressed() }
    }
  }

  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
  }

  companion object {
    const val INITIAL_STATE = 0

    private const val DEFAULT_THREAD_TYPE = 1
    private const val EXTRA_THREAD_TYPE_KEY = "thread_type"
    /**
     * Despite the name, the value under this key is read as a local file path and loaded via File.
     */
    private const val EXTRA_PICTURE_URL = "picture"
  }
}

/*
 * Routes clicks for several screens through one View.OnClickListener: actionType, fixed at
 * construction, picks the branch and decides which type target is cast to, so a mismatched pair
 * fails with ClassCastException only when a click arrives. Most branches call straight into the
 * target screen. The ticket branch also switches on the clicked view's id to handle recorded
 * audio, picture attachment, sending and highlighting. The course branch builds and shows a
 * level-picker popup. Every branch returns once its work is done, and no state besides the two
 * constructor values is kept between clicks.
 */
package app.listeners

import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.view.ViewCompat
import app.files.AudioPlayer
import app.image.loader.WindowInsetsUtils
import app.caldenix.ui.CourseDismissListener
import app.locale.LocaleConfig
import app.locale.TextFormatter
import app.mentor.MentorMessage
import androidx.viewbinding.ViewBindings
import app.payment.SessionWebActivity
import app.profile.ChoiceSheet
import app.profile.ui.TicketListFragment
import app.profile.ui.ViewClickHandler
import app.routing.AnalyticsLogger
import app.textselection.setEnabledRecursively
import app.ticket.TicketRepository
import app.toast.ToastUtils
import book.detail.BookListFragment
import course.viewmodel.CourseViewModel
import data.task.PathFileUploader
import ir.caldenix.R
import ir.caldenix.content.course.ui.CourseFragment
import ir.caldenix.core.ui.text.AppTextView
import ir.caldenix.glossary.ui.GlossaryFragment
import ir.caldenix.glossary.ui.LeitnerActivity
import ir.caldenix.placementtest.ui.QuestionPagerFragment
import ir.caldenix.reader.ui.BooksActivity
import ir.caldenix.useractivity.ui.view.DateRangeCalendarView
import reader.model.Book

class ClickDispatcher3(val target: Any, val actionType: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (actionType) {
            0 -> {
                // requireActivity throws IllegalStateException if the fragment is no longer
                // attached, so the Leitner screen can only open from an attached glossary
                // fragment.
                val glossaryActivity = (target as GlossaryFragment).requireActivity()
                LeitnerActivity.Launcher.open(glossaryActivity, 0)
                return
            }
            1 -> {
                val fragment = target as TicketListFragment
                val context = fragment.requireActivity()
                // Logs every click in this branch, including view ids not handled below, before
                // dispatching on the id.
                AnalyticsLogger.logButtonClick(context, view, "TicketListFragment")
                when (view.id) {
                    R.id.audio -> {
                        // Deletes the recording if there is one, then lets the fragment redraw its
                        // bottom bar to match.
                        val file = fragment.audioFile
                        file?.delete()
                        fragment.updateBottomBar()
                        return
                    }
                    R.id.picture -> {
                        fragment.imagePicker.pick()
                        return
                    }
                    R.id.play -> {
                        val uri = Uri.fromFile(fragment.audioFile)
                        val listener = TicketRecordingListener(fragment)
                        // Uses the shared player; the source is replaced only when it differs from
                        // this recording's URI, so repeated clicks on the same file keep the
                        // loaded source.
                        val instance = AudioPlayer.AudioPlayerHolder.instance
                        if (uri == instance.source) {
                            instance.addListener(listener)
                        } else {
                            instance.setSource(uri, "audio/opus")
                            instance.addListener(listener)
                        }
                        // Acts as a toggle on whatever the shared player holds after the source
                        // check: a playing source is paused, anything else starts playing.
                        if (instance.isPlaying()) {
                            instance.pause()
                            return
                        } else {
                            instance.play()
                            return
                        }
                    }
                    R.id.remove_picture -> {
                        // With pictureId cleared, the next MentorMessage built in the send branch
                        // carries no picture.
                        fragment.pictureId = null
                        fragment.binding.previewContainer.setVisibility(View.GONE)
                        return
                    }
                    R.id.send -> {
                        // Typed text takes priority, so when the field has any content the
                        // recording is not uploaded on the same click.
                        if (!TextUtils.isEmpty(fragment.binding.inputField.text)) {
                            val editText = fragment.binding.inputField
                            val input = editText.text.toString()
                            var startIndex = 0
                            var endIndex = input.length - 1
                            var emptyText = false
                            // Trims characters up to and including ' ' from both ends
                            while (startIndex <= endIndex) {
                                // While emptyText is false the start is scanned; the first
                                // non-space character flips it and the end is scanned instead. For
                                // "  hi " the start stops at 2, the end drops from 4 to 3, giving
                                // "hi". For "   " the start passes the end, and the result is
                                // empty.
                                val charWhiteSpace = input[if (emptyText) endIndex else startIndex] <= ' '
                                if (emptyText) {
                                    if (!charWhiteSpace) {
                                        break
                                    }
                                    endIndex--
                                } else if (charWhiteSpace) {
                                    startIndex++
                                } else {
                                    emptyText = true
                                }
                            }
                            val text = input.subSequence(startIndex, endIndex + 1).toString()
                            // Text made only of spaces or control characters is rejected with a
                            // toast rather than sent.
                            if (text.length == 0) {
                                ToastUtils.showLongRes(context, R.string.message_empty)
                                return
                            }
                            // Disables the whole input area before sending; nothing in this branch
                            // enables it again.
                            fragment.binding.inputContainer.setEnabledRecursively(false)
                            val ticketListViewModel = fragment.ticketListViewModel
                            // Bundles the fragment's thread type, the trimmed text, the optional
                            // picture id and the reference into one message.
                            val message = MentorMessage(fragment.threadType, text, fragment.pictureId, fragment.reference)
                            ticketListViewModel.sendTicket(message, fragment.pictureCallback)
                            return
                        }
                        val file2 = fragment.audioFile
                        // Audio is uploaded only when there is no typed text, the playback view is
                        // visible and the file still exists on disk; otherwise the click does
                        // nothing.
                        if (file2 != null && fragment.binding.playbackView.visibility == View.VISIBLE && file2.exists()) {
                            val str2 = file2.path
                            val path = PathFileUploader(str2)
                            // The listener is set before execute, so the TicketRepository built
                            // from the fragment and path is in place when the upload runs.
                            path.listener = TicketRepository(fragment, str2)
                            path.execute(context)
                            return
                        }
                        return
                    }
                    R.id.speak -> {
                        // events is consumed like a queue: each click removes the oldest event and
                        // highlights its ticket. Once the queue is empty, the highlight is cleared
                        // instead.
                        if (fragment.ticketListViewModel.events.isEmpty()) {
                            fragment.clearHighlight(false)
                            return
                        } else {
                            fragment.isHighlighting = true
                            fragment.highlightTicket(fragment.ticketListViewModel.events.removeFirst().getId())
                            return
                        }
                    }
                    R.id.title -> {
                        ToastUtils.showShortRes(context, R.string.next)
                        return
                    }
                    else -> return
                }
            }
            2 -> {
                val activity = (target as QuestionPagerFragment).requireActivity()
                // Going through the dispatcher lets registered back callbacks handle the press
                // before the activity's default handling.
                activity.onBackPressedDispatcher.onBackPressed()
                return
            }
            3 -> {
                val choiceSheet = target as ChoiceSheet
                val callback = choiceSheet.callback
                // The callback receives the sheet's selected id before the sheet is dismissed;
                // with no callback the click only dismisses.
                callback?.invoke(choiceSheet.selectedId)
                choiceSheet.dismiss()
                return
            }
            4 -> {
                val courseFragment = target as CourseFragment
                val ctx = courseFragment.requireActivity()
                AnalyticsLogger.logButtonClick(ctx, view, "CourseFragment")

                // Reads the UI state once. With no levels the click does nothing, not even the
                // icon animation.
                val state = courseFragment.viewModel.uiState.value
                val levelOptions = state.levels

                if (levelOptions.isEmpty()) {
                    return
                }

                // selectedLevel must be non-null whenever levels exist, because it is asserted
                // with !! when the row listener is built.
                val currentLevel = (courseFragment.viewModel.uiState.value).selectedLevel
                courseFragment.animateIcon(true)

                // Inflate the popup layout
                val context2 = courseFragment.requireActivity()
                val inflator = LayoutInflater.from(context2)
                val inflatedView = inflator.inflate(R.layout.level_listing, null)
                val levelList = inflatedView.findViewById<View>(R.id.level_list) as ViewGroup

                // One listener shared by all level items
                val listener = MultiActionClickListener(2, currentLevel!!, courseFragment)

                // Find and set onClick listeners for each option
                val context3 = courseFragment.requireActivity()
                val inflater = LayoutInflater.from(context3)
                for (level in levelOptions) {
                    // Create a LinearLayout element and add to the parent
                    val itemView = inflater.inflate(R.layout.level_item, levelList, /* attachToRoot */ false)
                    val missingId: Int
                    // Both child views are looked up by id. If either is missing, the loop falls
                    // through to the throw below, which names the first missing view's resource.
                    val levelTagView = ViewBindings.findChildViewById(itemView, R.id.level_title) as TextView?
                    if (levelTagView != null) {
                        val titleTextView = ViewBindings.findChildViewById(itemView, R.id.level_description) as AppTextView?
                        if (titleTextView != null) {
                            val itemView2 = itemView as LinearLayout
                            // Each row carries its level as its tag, since a single listener
                            // instance serves every row.
                            itemView2.setTag(level)
                            itemView2.setOnClickListener(listener)
                            val leveTag = level.levelTag
                            // A levelTag of 2 gives the label "Level 2".
                            val levelText = "Level " + leveTag
                            levelTagView.setText(levelText)
                            val titleSl = level.titleSl
                            val language = LocaleConfig.defaultLanguage
                            // The description is formatted for the app's default language.
                            val title = TextFormatter.format(titleSl, language)
                            titleTextView.setText(title)

                            levelList.addView(itemView2)

                            // Scale up the current level
                            val isCurrent = level.equals(currentLevel)
                            // The current level, matched with equals, is drawn at 1.3 times its
                            // size; every other row keeps normal scale at full opacity.
                            if (isCurrent) {
                                itemView2.setScaleX(1.3f)
                                itemView2.setScaleY(1.3f)
                            } else {
                                itemView2.setAlpha(1.0f)
                            }
                            // Skips the missing-view throw for a fully bound row.
                            continue
                        }
                        missingId = R.id.level_description
                    } else {
                        missingId = R.id.level_title
                    }
                    val resourceName = itemView.resources.getResourceName(missingId)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }

                // Display the popup window
                val fragmantContainerView = courseFragment.binding.root
                // The popup takes the root's full width and a height of header plus action bar: a
                // 200 px header with a 56 px action bar gives 256 px. Sizes come from laid-out
                // views, so they read 0 before layout.
                val width2 = fragmantContainerView.width

                val header2 = courseFragment.binding.header
                val headerHeight = header2.height
                val context4 = courseFragment.requireActivity()
                val actionBarHeight2 = WindowInsetsUtils.getActionBarHeight(context4)
                val height = headerHeight + actionBarHeight2

                // The true flag makes the popup focusable. The fragment keeps a reference to it,
                // and its dismiss listener reports back to the fragment.
                val popupWindow = PopupWindow(inflatedView, width2, height, true)
                courseFragment.popupWindow = popupWindow
                popupWindow.setOnDismissListener(CourseDismissListener(courseFragment))

                // Add on click listener to the close button
                val viewX = inflatedView.findViewById<View>(R.id.level_list_discard)
                val tag = 4
                viewX.setOnClickListener(ViewClickHandler(popupWindow, tag))

                // Now we are ready to display the view.
                val appTextView = courseFragment.binding.anchor
                // Drops the popup below the anchor view with no horizontal or vertical offset.
                popupWindow.showAsDropDown(appTextView, 0, 0, 0x50)
                return
            }
            5 -> {
                val holder1 = target as BookListFragment.BookViewHolder
                val tag2 = holder1.itemView.getTag(R.id.book_item)
                // The book is read from the row's tag, so the cast fails if the row was never
                // tagged with a Book.
                val book = tag2 as Book
                val sharedViews = holder1.binding
                val imageView = sharedViews.cover
                // Book id 12 gives "img_cover_12", so each cover has its own transition name.
                val transitionName = "img_cover_" + book.id
                ViewCompat.setTransitionName(imageView, transitionName)

                val y = holder1.itemView
                val context5 = y.context

                // Only a BooksActivity host opens the book, and it receives the cover,
                // description, author and title views. Any other host gets the transition name and
                // nothing else.
                if (context5 is BooksActivity) {
                    val ctx2 = y.context
                    val activity2 = ctx2 as BooksActivity
                    val imageView3 = sharedViews.cover
                    val textView = sharedViews.description
                    val textView2 = sharedViews.author
                    val textView3 = sharedViews.title
                    activity2.openBook(book, imageView3, textView, textView2, textView3)
                }
                return
            }
            // Kind 6 was a library internal merged in by R8; it stands in
            // ClickDispatcher3LibraryBranches.kt, kept out of the build.
            7 -> {
                val view2 = target as DateRangeCalendarView
                view2.refreshRange()
                return
            }
            else -> {
                // Any actionType other than 0 to 5 and 7 lands here, so target must then be a
                // SessionWebActivity.
                val theActivity = target as SessionWebActivity
                theActivity.invokeSuperBackPressed()
                return
            }
        }
    }
}

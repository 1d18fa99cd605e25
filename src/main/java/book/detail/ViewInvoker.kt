/*
 * Does one of three things, picked by the invoker code, against an untyped target. Code 0 reloads
 * a BookFragment's view model and returns Unit, and code 1 returns a LayoutInflater for a
 * ShelfAdapter's context. Any other code inflates the record layout into an AudioRecordView and
 * returns its RecordPanelViews. The third path looks up the required children in turn and throws
 * with the resource name of the first one it cannot find.
 */
package book.detail

import android.view.LayoutInflater
import android.widget.ImageButton
import androidx.viewbinding.ViewBindings
import com.hamrayan.voicerecorder.AudioRecordView
import com.hamrayan.voicerecorder.RecordCircleView
import com.hamrayan.voicerecorder.SlidePanelView
import ir.caldenix.reader.ui.view.ShelfView
import app.recording.views.RecordPanelViews
import app.recording.views.RecordStatusViews
import ir.caldenix.reader.R

class ViewInvoker(
    val target: Any,
    val invoker: Int
) : () -> Any {

    override operator fun invoke(): Any {
        val form = target
        return when (invoker) {
            0 -> {
                (form as BookFragment).bookViewModel
                    .reload()
                Unit
            }

            1 -> LayoutInflater
                .from((form as ShelfView.ShelfAdapter).context)

            else -> {
                val view = form as AudioRecordView
                // Inflating with the view as root attaches the children to it, which is why the
                // lookups below search the view itself.
                LayoutInflater.from(view.context)
                    .inflate(R.layout.layout_record_view, view)
                // Tracks the view id reported when a required child is missing
                var missingId = R.id.audio_record_button
                val recordCircle = ViewBindings.findChildViewById<RecordCircleView>(view, R.id.audio_record_button)
                if (recordCircle != null) {
                    // The id is advanced before each lookup, so if record_icon is absent the
                    // exception names record_icon rather than audio_record_button.
                    missingId = R.id.record_icon
                    val recordIcon = ViewBindings.findChildViewById<ImageButton>(view, R.id.record_icon)
                    if (recordIcon != null) {
                        missingId = R.id.sliding_view_shape
                        val slidePanel = ViewBindings.findChildViewById<SlidePanelView>(view, R.id.sliding_view_shape)
                        if (slidePanel != null) {
                            return RecordPanelViews(
                                view,
                                recordCircle,
                                recordIcon,
                                slidePanel
                            ).apply {
                                // The status views are bound and stored on the record view before
                                // the panel views are returned.
                                view.statusViews = RecordStatusViews.bind(view)
                            }
                        }
                    }
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        }
    }
}

package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import ir.caldenix.R
import ir.caldenix.core.ui.visualizer.AudioVisualizerView

/** Views of layout speech_recognizer_view: level bars, mic button, progress, engine label, status text and retry. */
class SpeechRecognizerViewBinding(
    @JvmField val header: AudioVisualizerView,
    @JvmField val container: FrameLayout,
    @JvmField val footer: View,
    @JvmField val progressView: LottieAnimationView,
    @JvmField val emptyView: TextView,
    @JvmField val errorView: TextView,
    @JvmField val retryView: View,
) {
    companion object {
        /** Binds the views of speech_recognizer_view already inflated into root. */
        @JvmStatic
        fun bind(root: View): SpeechRecognizerViewBinding = SpeechRecognizerViewBinding(
            root.findViewById(R.id.header),
            root.findViewById(R.id.container),
            root.findViewById(R.id.footer),
            root.findViewById(R.id.progress_view),
            root.findViewById(R.id.empty_view),
            root.findViewById(R.id.error_view),
            root.findViewById(R.id.retry_view),
        )
    }
}

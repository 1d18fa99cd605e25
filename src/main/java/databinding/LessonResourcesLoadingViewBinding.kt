package databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.LinearProgressIndicator
import ir.caldenix.core.ui.text.AppTextView

/** Views of the lesson resources loading screen, looked up by LessonResourcesLoadingView. */
class LessonResourcesLoadingViewBinding(
    @JvmField val root: View,
    @JvmField val actionButton: MaterialButton,
    @JvmField val messageIcon: ImageView,
    @JvmField val loadingLayout: ConstraintLayout,
    @JvmField val loadingText: AppTextView,
    @JvmField val progressIndicator: LinearProgressIndicator,
    @JvmField val messageText: TextView,
    @JvmField val messageLayout: LinearLayout,
    @JvmField val toolbar: MaterialToolbar,
)

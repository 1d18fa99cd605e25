package app.databinding

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ViewSwitcher
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.LinearProgressIndicator

/** Views of layout practice_unit, looked up by the practice unit screen that inflates it. */
class PracticeUnitBinding(
    @JvmField val root: FrameLayout,
    @JvmField val btnClose: MaterialButton,
    @JvmField val completedSegmentLayout: LinearLayout,
    @JvmField val progressIndicator1: LinearProgressIndicator,
    @JvmField val completedSegmentLayout2: LinearLayout,
    @JvmField val progressIndicator2: LinearProgressIndicator,
    @JvmField val switcher: ViewSwitcher,
)

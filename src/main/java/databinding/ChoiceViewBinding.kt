package databinding

import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton

/** Views of layout choice_view, the ticket picture sheet: the picture, its caption input, the send button and the toolbar. */
class ChoiceViewBinding(
    @JvmField val root: LinearLayout,
    @JvmField val button: MaterialButton,
    @JvmField val text: EditText,
    @JvmField val picture: ImageView,
    @JvmField val toolbar: MaterialToolbar,
)

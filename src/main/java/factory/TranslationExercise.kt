package factory

import android.content.Context
import app.learning.flow.ViewProvider
import ir.caldenix.content.unit.ui.view.BlankTextView
import text.model.StyledText

/** Views of the conversation practice, where choices are placed into the blanks of the lines. */
object TranslationExercise {

    /** Gives each line of the practice its own [BlankTextView]. */
    class TextViewFactory : ViewProvider<StyledText> {
        override fun createView(context: Context): BlankTextView<StyledText> = BlankTextView(context)
    }
}

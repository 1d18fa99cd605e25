package app.caldenix.ui

import android.os.Bundle
import course.viewmodel.GrammarUiModel

/** The arguments of the grammar dialog destination: the grammar topic that was picked. */
data class GrammarDialogFragmentArgs(val grammar: GrammarUiModel) {
    fun toBundle(): Bundle = Bundle().apply { putSerializable("grammar", grammar) }

}

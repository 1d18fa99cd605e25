package app.databinding

import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import ir.caldenix.ui.loading.LoadingMaster

/**
 * Views of a Leitner card list (layout fragment_leitner_list): the bar with its two buttons and
 * title, and the loading master holding the word list.
 */
class FragmentLeitnerListBinding(
    @JvmField val root: CoordinatorLayout,
    @JvmField val addButton: MaterialButton,
    @JvmField val studyButton: MaterialButton,
    @JvmField val loading: LoadingMaster,
    @JvmField val title: TextView,
    @JvmField val wordList: RecyclerView,
)

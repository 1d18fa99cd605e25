package app.listeners

import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.search.SearchView

/**
 * The branches of [MultiClickListener3] whose targets are library internals that R8 merged into
 * the class (material's date picker input-mode toggle and its search view). Nothing in the app
 * posts these kinds and the served libraries hold this code, so the file is kept out of the build
 * (README, "Kept out").
 */
internal fun MultiClickListener3.runLibraryBranch() {
    when (kind) {
        4 -> {
            val picker = target as MaterialDatePicker<*>
            picker.d1.isEnabled = picker.B0().P()
            picker.b1.toggle()
            // switch between the two input modes
            picker.Q0 = if (picker.Q0 == 1) 0 else 1
            picker.F0(picker.b1)
            picker.E0()
        }
        5 -> (target as SearchView).k()
    }
}

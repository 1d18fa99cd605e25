package app.listener

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The app menu, shown from the toolbar's navigation button under the tag "AppMenu". Its entries
 * are handled by ActionClickListener4 (kind 2) and ViewClickHandler (kind 4, practice units).
 */
class SettingsBottomSheet : BottomSheetDialogFragment()

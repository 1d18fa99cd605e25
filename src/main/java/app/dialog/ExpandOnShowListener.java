/*
 * When the dialog appears, finds the Material bottom-sheet frame by its library id and sets its
 * BottomSheetBehavior to expanded, so the sheet opens at full height. It reads the view from the
 * stored dialog, not from the onShow argument.
 */
package app.dialog;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.google.android.material.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class ExpandOnShowListener implements DialogInterface.OnShowListener {
   public final ButtonSheetDialog dialog;

   public ExpandOnShowListener(ButtonSheetDialog dialog) {
      this.dialog = dialog;
   }

   public void onShow(DialogInterface dialog) {
      FrameLayout sheet = (FrameLayout)this.dialog.findViewById(R.id.design_bottom_sheet);
      BottomSheetBehavior behavior = BottomSheetBehavior.from(sheet);
      behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
   }
}

/*
 * Click handler for the sheet's positive button. It dismisses the dialog first, then calls the
 * builder's positiveListener, if one is set, with the dialog and -1, the
 * DialogInterface.BUTTON_POSITIVE value. The listener is read from the builder at click time.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {
   public final ButtonSheetDialog dialog;
   public final ButtonSheetDialog.Builder builder;

   public ButtonClickListener(ButtonSheetDialog dialog, app.dialog.ButtonSheetDialog.Builder builder) {
      this.dialog = dialog;
      this.builder = builder;
   }

   public void onClick(View view) {
      ButtonSheetDialog current = this.dialog;
      current.dismiss();
      DialogInterface.OnClickListener listener = builder.positiveListener;
      if(listener != null) {
         listener.onClick(current, -1);
      }

   }
}

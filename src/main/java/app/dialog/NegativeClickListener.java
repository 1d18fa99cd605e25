/*
 * Runs the stored ContentAction with the stored context through ContentActionExecuteKt.execute,
 * whichever button was pressed on whichever dialog.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import app.message.ContentAction;

public final class NegativeClickListener implements DialogInterface.OnClickListener {
   public final ContentAction presenter;
   public final Context context;

   public NegativeClickListener(ContentAction presenter, Context context) {
      this.presenter = presenter;
      this.context = context;
   }

   public void onClick(DialogInterface dialog, int which) {
      app.message.ContentActionExecuteKt.execute(this.presenter, this.context);
   }
}

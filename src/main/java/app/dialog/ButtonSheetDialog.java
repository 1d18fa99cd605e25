/*
 * Builds bottom-sheet dialogs that show an optional title, a message and up to two buttons. The
 * Builder's public fields are filled in first. create() then inflates the layout, finds the flex
 * direction and button style, and adds the positive button before the negative one. A positive
 * click goes through ButtonClickListener, and the negative button's click goes to
 * SettingsClickListener. onCreate themes the dialog and installs a show listener that opens the
 * sheet fully expanded.
 */
package app.dialog;

import app.listeners.SettingsClickListener;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import text.LinkMovementHelper;
import app.ui.sheet.ThemeApplier;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import ir.caldenix.R;

public final class ButtonSheetDialog extends BottomSheetDialog {
   /**
    * Parent passed to inflation in createButton. create() assigns it before creating any button,
    * and inflation uses it only for layout params, because the button is not attached to it.
    */
   public FlexboxLayout buttonContainer;

   /**
    * Style 1 inflates the text-button layout whatever isPositiveButton is. Style 2 picks the
    * positive or negative layout from that flag. Any other style returns null.
    */
   public final Button createButton(int buttonStyle, boolean isPositiveButton) {
      FlexboxLayout layout = this.buttonContainer;
      return buttonStyle != 1 ? (buttonStyle != 2 ? null : (Button)LayoutInflater.from(this.getContext()).inflate(isPositiveButton ? R.layout.view_button_positive : R.layout.view_button_negative, layout, false)) : (Button)LayoutInflater.from(this.getContext()).inflate(R.layout.view_button_text, layout, false);
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The theme is applied after super.onCreate. The show listener then expands the sheet each
      // time the dialog is shown.
      ThemeApplier.apply(this);
      this.setOnShowListener(new ExpandOnShowListener(this));
   }

   public ButtonSheetDialog(Context context) {
      super(context);
   }

   public static final class Builder {
      public CharSequence title;
      public CharSequence message;
      public CharSequence positiveText;
      public CharSequence negativeText;
      public DialogInterface.OnClickListener positiveListener;
      public DialogInterface.OnClickListener negativeListener;
      public Integer flexDirection;
      public Integer buttonStyle;
      public final Context context;

      public Builder(Context context) {
         super();
         this.context = context;
      }

      /**
       * Each call builds a new dialog from the builder's current fields, so one builder can create
       * several dialogs.
       */
      public final ButtonSheetDialog create() {
         ButtonSheetDialog dialog = new ButtonSheetDialog(this.context);
         dialog.setContentView(R.layout.dialog_button_sheet);
         MaterialToolbar toolbar = (MaterialToolbar)dialog.findViewById(R.id.toolbar);
         toolbar.setTitle(this.title);
         // A null or empty title hides the toolbar completely instead of leaving an empty bar.
         toolbar.setVisibility(toolbar.getTitle() != null && toolbar.getTitle().length() > 0 ? View.VISIBLE : View.GONE);
         TextView messageView = (TextView)dialog.findViewById(R.id.text);
         messageView.setMovementMethod(LinkMovementHelper.getInstance());
         messageView.setText(this.message);
         messageView.setGravity(Gravity.NO_GRAVITY);
         FlexboxLayout layout = (FlexboxLayout)dialog.findViewById(R.id.button_container);
         dialog.buttonContainer = layout;
         Integer direction = this.flexDirection;
         // buttons share a row only when both are present, otherwise they are stacked in a column
         layout.setFlexDirection(direction != null ? direction.intValue() : (this.positiveText != null && this.negativeText != null ? 0 : 2));
         // Flexbox directions 2 and 3 are the column variants. This flag decides both the default
         // style and how buttons are sized.
         boolean vertical = layout.getFlexDirection() == 2 || layout.getFlexDirection() == 3;
         Integer style = this.buttonStyle;
         // Example: with only positiveText set, the direction is 2, so vertical is true and the
         // style resolves to 2, giving a positive-layout button at least 10 ems wide. With both
         // texts set and no overrides, the result is a row of style-1 text buttons with no flex
         // grow.
         int resolvedStyle;
         if(style != null) {
            resolvedStyle = style.intValue();
         } else if(vertical) {
            resolvedStyle = 2;
         } else {
            resolvedStyle = 1;
         }

         Button button;
         FlexboxLayout.LayoutParams params;
         if(this.positiveText != null) {
            // The container is made visible only when a button is added. With neither text set, it
            // keeps the visibility its layout gives it.
            layout.setVisibility(View.VISIBLE);
            button = dialog.createButton(resolvedStyle, true);
            button.setText(this.positiveText);
            params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Column buttons get a 10-em minimum width; in a row, only style 2 sets flex grow to 1.
            if(vertical) {
               button.setMinEms(10);
            } else if(resolvedStyle == 2) {
               params.setFlexGrow(1.0F);
            }

            layout.addView(button, params);
            // The listener keeps the builder itself, so any change to positiveListener made before
            // the click still takes effect.
            button.setOnClickListener(new ButtonClickListener(dialog, this));
         }

         if(this.negativeText != null) {
            layout.setVisibility(View.VISIBLE);
            button = dialog.createButton(resolvedStyle, false);
            button.setText(this.negativeText);
            params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if(vertical) {
               button.setMinEms(10);
            } else if(resolvedStyle == 2) {
               params.setFlexGrow(1.0F);
            }

            layout.addView(button, params);
            // The negative click is handed to SettingsClickListener with code 3 and the builder.
            // create() itself never reads negativeListener.
            button.setOnClickListener(new SettingsClickListener(3, dialog, this));
         }

         return dialog;
      }
   }
}

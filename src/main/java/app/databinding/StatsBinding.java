/*
 * Binds seven AppTextView children, heading_1 to heading_7, of an already inflated view into final
 * fields. bind() checks them one at a time with ViewBindings.findChildViewById. It builds the
 * binding only when all seven exist, and otherwise throws a NullPointerException naming the first
 * absent ID. The root view is checked for its type but not kept.
 */
package app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import ir.caldenix.R;
import ir.caldenix.core.ui.text.AppTextView;

public final class StatsBinding {
  @NonNull
  public final AppTextView first;
  @NonNull
  public final AppTextView second;
  @NonNull
  public final AppTextView third;
  @NonNull
  public final AppTextView fourth;
  @NonNull
  public final AppTextView fifth;
  @NonNull
  public final AppTextView sixth;
  @NonNull
  public final AppTextView seventh;

  public StatsBinding(@NonNull AppTextView first, @NonNull AppTextView second, @NonNull AppTextView third, @NonNull AppTextView fourth, @NonNull AppTextView fifth, @NonNull AppTextView sixth, @NonNull AppTextView seventh) {
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
    this.fifth = fifth;
    this.sixth = sixth;
    this.seventh = seventh;
  }

  @NonNull
  public static StatsBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it holds the ID that failed. For example, if
    // heading_1 to heading_3 exist but heading_4 does not, the message names heading_4, and
    // heading_5 to heading_7 are never checked.
    int id;
    missingId: {
      id = R.id.heading_1;
      final AppTextView heading1 = (AppTextView) ViewBindings.findChildViewById(rootView, R.id.heading_1);
      if (heading1 == null) {
        break missingId;
      }

      id = R.id.heading_2;
      final AppTextView heading2 = (AppTextView) ViewBindings.findChildViewById(rootView, R.id.heading_2);
      if (heading2 == null) {
        break missingId;
      }

      id = R.id.heading_3;
      final AppTextView heading3 = (AppTextView) ViewBindings.findChildViewById(rootView, R.id.heading_3);
      if (heading3 == null) {
        break missingId;
      }

      id = R.id.heading_4;
      final AppTextView heading4 = (AppTextView) ViewBindings.findChildViewById(rootView, R.id.heading_4);
      if (heading4 == null) {
        break missingId;
      }

      id = R.id.heading_5;
      final AppTextView heading5 = (AppTextView) ViewBindings.findChildViewById(rootView, R.id.heading_5);
      if (heading5 == null) {
        break missingId;
      }

      id = R.id.heading_6;
      final AppTextView heading6 = (AppTextView) ViewBindings.findChildViewById(rootView, R.id.heading_6);
      if (heading6 == null) {
        break missingId;
      }

      id = R.id.heading_7;
      final AppTextView heading7 = (AppTextView) ViewBindings.findChildViewById(rootView, R.id.heading_7);
      if (heading7 == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout. Any other root type throws
      // ClassCastException here, after all seven headings were found.
      final LinearLayout layout = (LinearLayout) rootView;
      return new StatsBinding(heading1, heading2, heading3, heading4, heading5, heading6, heading7);
    }
    // getResourceName turns the int ID into its package:id/name form for the exception message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

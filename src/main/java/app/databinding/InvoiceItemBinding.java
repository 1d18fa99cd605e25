/*
 * Gives an invoice row's views as fields. bind() casts the given root to LinearLayout and passes
 * it to the private constructor, which looks up each child by id once, so callers read fields
 * rather than searching the tree on every use.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ir.caldenix.R;

/** Views of one invoice row (layout invoice_item): title, amount, status sections and buttons. */
public final class InvoiceItemBinding {
  @NonNull
  public final LinearLayout root;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final TextView amountLabel;
  @NonNull
  public final TextView statusDetail;
  @NonNull
  public final TextView statusTitle;
  @NonNull
  public final TextView amountText;
  @NonNull
  public final TextView pendingAmount;
  /**
   * Held as View rather than a layout class, so only View methods, such as those for visibility,
   * are reachable without a cast; the same holds for paidSection, refundSection and detailsCard.
   */
  @NonNull
  public final View pendingSection;
  @NonNull
  public final View paidSection;
  @NonNull
  public final View refundSection;
  @NonNull
  public final TextView refundDateText;
  @NonNull
  public final View detailsCard;
  @NonNull
  public final TextView subscribedFromText;
  @NonNull
  public final TextView subscribedToText;
  @NonNull
  public final LinearLayout buttons;

  /**
   * Each lookup searches the whole subtree of root. An id missing from the layout leaves its field
   * null, since findViewById returns null there and nothing here checks it.
   */
  private InvoiceItemBinding(@NonNull LinearLayout root) {
    this.root = root;
    titleText = root.findViewById(R.id.titleText);
    amountLabel = root.findViewById(R.id.amountLabel);
    statusDetail = root.findViewById(R.id.statusDetail);
    statusTitle = root.findViewById(R.id.statusTitle);
    amountText = root.findViewById(R.id.amountText);
    pendingAmount = root.findViewById(R.id.pendingAmount);
    pendingSection = root.findViewById(R.id.pendingSection);
    paidSection = root.findViewById(R.id.paidSection);
    refundSection = root.findViewById(R.id.refundSection);
    refundDateText = root.findViewById(R.id.refundDateText);
    detailsCard = root.findViewById(R.id.detailsCard);
    subscribedFromText = root.findViewById(R.id.subscribedFromText);
    subscribedToText = root.findViewById(R.id.subscribedToText);
    buttons = root.findViewById(R.id.buttons);
  }

  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Throws ClassCastException when root is not a LinearLayout; no other check runs before the
   * lookups.
   */
  @NonNull
  public static InvoiceItemBinding bind(@NonNull View root) {
    return new InvoiceItemBinding((LinearLayout) root);
  }
}

/*
 * Abstract data-binding class for the view_aggregated_activities layout: four CardButton fields
 * plus an included header binding. inflate() inflates the layout, attaches it itself only if
 * asked, and returns a CardButtonsBindingImpl built from that single root view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.caldenix.R;
import ir.caldenix.ui.button.CardButton;

public abstract class CardButtonsBinding extends ViewDataBinding {
  public static final int NONE;

  @NonNull
  public final CardButton firstCard;

  @NonNull
  public final CardButton secondCard;

  @NonNull
  public final CardButton thirdCard;

  @NonNull
  public final SingleTextBinding header;

  @NonNull
  public final CardButton fourthCard;

  static {
    NONE = 0;
  }

  public CardButtonsBinding(DataBindingComponent c, View root, CardButton firstCard,
      CardButton secondCard, CardButton thirdCard, SingleTextBinding header,
      CardButton fourthCard) {
    // The 1 is the count of local fields that the ViewDataBinding base tracks for this binding.
    super(c, root, 1);
    this.firstCard = firstCard;
    this.secondCard = secondCard;
    this.thirdCard = thirdCard;
    this.header = header;
    this.fourthCard = fourthCard;
  }

  /** Inflates layout view_aggregated_activities into root and binds its views. */
  public static CardButtonsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // Inflating with attachToRoot false and calling addView afterwards lets root supply layout
    // params while the returned view stays the layout's own root. root must be non-null when
    // attachToRoot is true, because addView is called on it.
    View view = inflater.inflate(R.layout.view_aggregated_activities, root, false);
    if (attachToRoot) {
      root.addView(view);
    }
    // A null DataBindingComponent is passed, so no component object is supplied to the binding.
    return new CardButtonsBindingImpl(null, new View[] {view});
  }
}

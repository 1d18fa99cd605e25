package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.caldenix.ui.button.CardButton;

/**
 * Base binding for four card buttons placed under an included header layout.
 */
public abstract class CardButtonsBinding extends ViewDataBinding {
  public static final int NONE;

  @NonNull
  public final CardButton firstCard;

  @NonNull
  public final CardButton secondCard;

  @NonNull
  public final CardButton thirdCard;

  /**
   * The header is the nested binding of an included layout, not a view.
   */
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
    // The 1 is the local field count given to ViewDataBinding; the other bindings in this package
    // pass 0.
    super(c, root, 1);
    this.firstCard = firstCard;
    this.secondCard = secondCard;
    this.thirdCard = thirdCard;
    this.header = header;
    this.fourthCard = fourthCard;
  }
}

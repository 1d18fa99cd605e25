package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.card.MaterialCardView;

import ir.caldenix.R;

/**
 * Holds the card of one FAQ entry: the question row and its text, and the answer text. All four
 * views are fixed at construction.
 */
public final class FaqItemBinding {
  @NonNull
  public final MaterialCardView root;
  @NonNull
  public final LinearLayout questionLayout;
  @NonNull
  public final TextView questionText;
  @NonNull
  public final TextView answerText;

  public FaqItemBinding(@NonNull MaterialCardView root, @NonNull LinearLayout questionLayout, @NonNull TextView questionText, @NonNull TextView answerText) {
    this.root = root;
    this.questionLayout = questionLayout;
    this.questionText = questionText;
    this.answerText = answerText;
  }

  /** Looks up the entry's views in an inflated toc_item layout. */
  @NonNull
  public static FaqItemBinding bind(@NonNull View root) {
    return new FaqItemBinding((MaterialCardView) root, root.findViewById(R.id.inputBox),
        root.findViewById(R.id.question_text), root.findViewById(R.id.answer_text));
  }
}

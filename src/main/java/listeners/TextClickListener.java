package listeners;

import android.view.View;

import flipview.FlipCardView;
import ir.caldenix.glossary.ui.view.FlashcardView;

/**
 * Click listener of a flashcard's views; which action runs is chosen by the number given with the
 * view. 4: a tap on the word turns the card over.
 */
public class TextClickListener implements View.OnClickListener {

    private final FlashcardView view;
    private final int action;

    public TextClickListener(FlashcardView view, int action) {
        this.view = view;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 4:
                view.flip(FlipCardView.FlipDirection.RIGHT_IN);
                break;
        }
    }
}

package handlers;

import android.view.View;

import flipview.FlipCardView;
import ir.caldenix.glossary.ui.view.FlashcardView;

/**
 * Click listener of a flashcard's views; which action runs is chosen by the number given with the
 * view. 1: the show-word button turns the card over.
 */
public class CardClickListener implements View.OnClickListener {

    private final FlashcardView view;
    private final int action;

    public CardClickListener(FlashcardView view, int action) {
        this.view = view;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 1:
                view.flip(FlipCardView.FlipDirection.LEFT_IN);
                break;
        }
    }
}

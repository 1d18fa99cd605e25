package handlers;

import android.view.View;

import ir.caldenix.glossary.ui.view.FlashcardView;

/**
 * Click listener of a flashcard's views; which action runs is chosen by the number given with the
 * view. 2: the trash icon asks for the trash button that removes the card.
 */
public class ImageClickListener implements View.OnClickListener {

    private final FlashcardView view;
    private final int action;

    public ImageClickListener(FlashcardView view, int action) {
        this.view = view;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 2:
                view.setTrash(FlashcardView.TrashState.DONE);
                break;
        }
    }
}

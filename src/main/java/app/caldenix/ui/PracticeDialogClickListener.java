/*
 * Dialog button handler in which only the positive button acts. It records a result for the item's
 * id with false and 0.0 through the view model, then opens the lesson for the stored view and ui
 * model; other buttons do nothing.
 */
package app.caldenix.ui;

import android.content.DialogInterface;
import android.view.View;

import course.viewmodel.LessonViewModel;

public final class PracticeDialogClickListener implements DialogInterface.OnClickListener {
    public final ReviewStoriesFragment fragment;
    public final LessonViewModel.ItemUiModel uiModel;
    public final View view;
    public PracticeDialogClickListener(ReviewStoriesFragment reviewstoriesfragment, LessonViewModel.ItemUiModel itemuimodel, View view) {
        fragment = reviewstoriesfragment;
        uiModel = itemuimodel;
        this.view = view;
    }
    @Override
    public void onClick(DialogInterface dialoginterface,int i){
        if(i == DialogInterface.BUTTON_POSITIVE){
            // The result is stored first, so the view model already holds it when openLesson is
            // called.
            fragment.getViewModel().setItemResult(uiModel.getItem().getId(), false, 0.0F);
            fragment.openLesson(view, uiModel, false);
        }
    }
}

package app.caldenix.ui;

import android.view.View;

import app.databinding.ButtonRowBinding;

import ir.caldenix.content.course.ui.CourseFragment;

public final class ButtonClickListener implements View.OnClickListener {
    public final CourseFragment.LessonAdapter adapter;
    public final CourseFragment.LessonAdapter.ButtonViewHolder holder;
    public final ButtonRowBinding binding;
    public ButtonClickListener(CourseFragment.LessonAdapter lessonadapter, CourseFragment.LessonAdapter.ButtonViewHolder viewholder, ButtonRowBinding rowbinding){
        adapter = lessonadapter;
        holder = viewholder;
        binding = rowbinding;
    }
    @Override
    public void onClick(View view){
        // Read on each click, so a listener set after binding still takes effect.
        DownloadStateAction downloadstateaction = adapter.downloadListener;
        // With no listener set, the click is silently ignored.
        if(downloadstateaction == null)
            return;
        else {
            // The state is read at click time, not when the row was bound.
            downloadstateaction.invoke(holder.v(), binding.stateView.getState());
            return;
        }
    }
}

/*
 * Click handler for a review row: it forwards the holder's lesson and the row state view's current
 * state to the adapter's downloadListener, and does nothing when no listener is set.
 */
package app.caldenix.ui;

import android.view.View;

import app.databinding.ItemRowBinding;

import ir.caldenix.content.course.ui.CourseFragment;

public final class ButtonClickListener implements View.OnClickListener {
    public final CourseFragment.LessonListAdapter adapter;
    public final CourseFragment.LessonListAdapter.ReviewViewHolder holder;
    public final ItemRowBinding binding;
    public ButtonClickListener(CourseFragment.LessonListAdapter lessonadapter, CourseFragment.LessonListAdapter.ReviewViewHolder viewholder, ItemRowBinding rowbinding){
        adapter = lessonadapter;
        holder = viewholder;
        binding = rowbinding;
    }
    @Override
    public void onClick(View view){
        // The listener is read from the adapter at click time, so one set or cleared after this
        // handler is attached still takes effect.
        DownloadStateAction downloadstateaction = adapter.downloadListener;
        if(downloadstateaction == null)
            return;
        else {
            // The state is read at the moment of the click, so the listener gets whatever the
            // state view shows then, not the state at bind time.
            downloadstateaction.invoke(holder.getLesson(), binding.getStateView().getState());
            return;
        }
    }
}

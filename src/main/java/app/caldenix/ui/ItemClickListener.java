/*
 * Click handler for a lesson row that passes the holder's lesson and the row state view's current
 * state to the adapter's downloadListener when one is set.
 */
package app.caldenix.ui;

import android.view.View;

import app.databinding.ItemRowBinding;

import ir.caldenix.content.course.ui.CourseFragment;

public final class ItemClickListener implements View.OnClickListener {
    public final CourseFragment.LessonListAdapter adapter;
    public final CourseFragment.LessonListAdapter.LessonViewHolder holder;
    public final ItemRowBinding binding;
    public ItemClickListener(CourseFragment.LessonListAdapter lessonadapter, CourseFragment.LessonListAdapter.LessonViewHolder viewholder, ItemRowBinding rowbinding){
        adapter = lessonadapter;
        holder = viewholder;
        binding = rowbinding;
    }
    @Override
    public void onClick(View view){
        // Looked up on each click rather than kept, so a listener assigned to the adapter later is
        // still used; when it is null the click is ignored.
        DownloadStateAction downloadstateAction = adapter.downloadListener;
        if(downloadstateAction != null) {
            downloadstateAction.invoke(holder.getLesson(), binding.getStateView().getState());
        }
    }
}

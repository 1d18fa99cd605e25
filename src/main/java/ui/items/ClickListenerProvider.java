package ui.items;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function4;

/**
 * Supplies the click and long-click handlers. Each takes the view, adapter, item and position and
 * returns a Boolean.
 */
public interface ClickListenerProvider<Item extends ItemBase<? extends RecyclerView.ViewHolder>> {
	
	Function4<View, ItemAdapter<Item>, Item, Integer, Boolean> getOnClickListener();
	
	Function4<View, ItemAdapter<Item>, Item, Integer, Boolean> getOnLongClickListener();
}

package ui.items;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.functional.Lambda4;

/**
 * Each listener receives the clicked view, the adapter, the item and its position.
 */
public interface ClickListenerProvider<Item extends ItemBase<? extends RecyclerView.ViewHolder>> {
	
	Lambda4<View, ItemAdapter<Item>, Item, Integer, Boolean> getOnClickListener();
	
	Lambda4<View, ItemAdapter<Item>, Item, Integer, Boolean> getOnLongClickListener();
}

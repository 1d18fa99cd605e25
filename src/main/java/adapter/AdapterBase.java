/*
 * Base for item collections, holding the root adapter they notify of changes; the field stays null
 * until one is attached.
 */
package adapter;

import adapters.AdapterRoot;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AdapterBase<Item extends listitems.ItemBase<? extends RecyclerView.ViewHolder>> {
    public AdapterRoot adapter;
}

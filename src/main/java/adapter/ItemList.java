/*
 * Keeps an ordered list of items and, when a root adapter is attached, reports appended items to
 * it as a range insertion.
 */
package adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import listitems.ItemsAdapter;

public final class ItemList<Item extends listitems.ItemBase<? extends RecyclerView.ViewHolder>> extends AdapterBase<Item> {
    public final List<Item> items;

    public ItemList() {
        this(null);
    }

    public ItemList(Object obj) {
        super();
        this.items = new ArrayList();
    }

    /**
     * i is added to the old size, so with 3 existing items, i = 5 and 2 new ones the adapter hears
     * of 2 insertions starting at 8; with no adapter attached the items are still appended but
     * nothing is notified.
     */
    public final void addItems(int i, ArrayList arrayList) {
        List<Item> list = this.items;
        int size = list.size();
        list.addAll(arrayList);
        ItemsAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyItemsInserted(size + i, arrayList.size());
        }
    }
}

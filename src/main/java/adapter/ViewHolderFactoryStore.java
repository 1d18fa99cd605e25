/*
 * Maps integer keys to view-holder factories in a SparseArray, which avoids boxing the keys.
 */
package adapter;

import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

public final class ViewHolderFactoryStore<ItemVHFactory extends listitems.ItemVHFactory<? extends RecyclerView.ViewHolder>> {
    public final SparseArray<ItemVHFactory> factories = new SparseArray<>();
}

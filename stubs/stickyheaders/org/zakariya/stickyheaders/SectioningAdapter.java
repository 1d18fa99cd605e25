// Stand-in for StickyHeaders' SectioningAdapter (org.zakariya.stickyheaders), which no registry serves: only what
// the app calls. A RecyclerView adapter over sections: each section is its header (when it has one) followed by
// its items; subclasses give the counts, create and bind the holders.
package org.zakariya.stickyheaders;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Flattens the sections into adapter positions, each section being its header (when it has one)
 * followed by its items, and every lookup recounts the sections from the first. Unlike the
 * StickyHeaders library, it has no footer rows and no ghost-header rows. It also passes user type
 * 0 to every create and bind call, where the library passes the type held in the view type.
 */
public abstract class SectioningAdapter extends RecyclerView.Adapter<SectioningAdapter.ViewHolder> {
    static final int TYPE_HEADER = 0;
    static final int TYPE_ITEM = 1;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        int section;
        int numberOfItemsInSection;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public int getSection() {
            return section;
        }

        public boolean isHeader() {
            return false;
        }
    }

    public static class ItemViewHolder extends ViewHolder {
        int positionInSection;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        public int getPositionInSection() {
            return positionInSection;
        }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public boolean isHeader() {
            return true;
        }
    }

    public static class GhostHeaderViewHolder extends ViewHolder {
        public GhostHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract int getNumberOfSections();

    public abstract int getNumberOfItemsInSection(int sectionIndex);

    public boolean doesSectionHaveHeader(int sectionIndex) {
        return false;
    }

    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
        throw new IllegalStateException("onCreateHeaderViewHolder not implemented");
    }

    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) {
        throw new IllegalStateException("onCreateItemViewHolder not implemented");
    }

    /** Kept for subclasses; the plain layout of this stand-in makes no ghost headers. */
    public GhostHeaderViewHolder onCreateGhostHeaderViewHolder(ViewGroup parent) {
        return new GhostHeaderViewHolder(new View(parent.getContext()));
    }

    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) {
    }

    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType) {
    }

    public void notifyAllSectionsDataSetChanged() {
        notifyDataSetChanged();
    }

    private int sectionSize(int section) {
        return (doesSectionHaveHeader(section) ? 1 : 0) + getNumberOfItemsInSection(section);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int s = 0; s < getNumberOfSections(); s++) {
            count += sectionSize(s);
        }
        return count;
    }

    /** The section that holds an adapter position, or -1. */
    public int getSectionForAdapterPosition(int adapterPosition) {
        if (adapterPosition < 0) {
            return -1;
        }
        int start = 0;
        for (int s = 0; s < getNumberOfSections(); s++) {
            int size = sectionSize(s);
            if (adapterPosition < start + size) {
                return s;
            }
            start += size;
        }
        return -1;
    }

    /** The index of an adapter position among its section's items, or -1 for the header (or no section). */
    public int getPositionOfItemInSection(int sectionIndex, int adapterPosition) {
        if (sectionIndex < 0 || sectionIndex >= getNumberOfSections()) {
            return -1;
        }
        int start = 0;
        for (int s = 0; s < sectionIndex; s++) {
            start += sectionSize(s);
        }
        int index = adapterPosition - start - (doesSectionHaveHeader(sectionIndex) ? 1 : 0);
        return index >= 0 && index < getNumberOfItemsInSection(sectionIndex) ? index : -1;
    }

    @Override
    public int getItemViewType(int position) {
        int section = getSectionForAdapterPosition(position);
        return getPositionOfItemInSection(section, position) < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? onCreateHeaderViewHolder(parent, 0) : onCreateItemViewHolder(parent, 0);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int section = getSectionForAdapterPosition(position);
        holder.section = section;
        holder.numberOfItemsInSection = getNumberOfItemsInSection(section);
        if (holder instanceof HeaderViewHolder) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, section, 0);
        } else {
            ItemViewHolder item = (ItemViewHolder) holder;
            item.positionInSection = getPositionOfItemInSection(section, position);
            onBindItemViewHolder(item, section, item.positionInSection, 0);
        }
    }
}

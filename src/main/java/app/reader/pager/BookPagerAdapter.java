/*
 * Shows a book's spine items as pages, with one ChapterFragment per position. A SparseArray caches
 * the fragment for each position: instantiateItem records whatever the superclass returns,
 * destroyItem drops it, and getItem reuses a cached fragment or builds one whose arguments carry
 * the book's details and that spine item.
 */
package app.reader.pager;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.spine.SpineItem;
import app.message.FileInfo;
import app.playback.ChapterFragment;

import java.util.ArrayList;

public final class BookPagerAdapter extends FragmentStatePagerAdapter {
    public final FileInfo bookCover;
    public final String bookId;
    public final String bookName;
    public final String bookTitle;
    /**
     * Keyed by page position; instantiateItem and getFragment fill it, and destroyItem clears one
     * position at a time.
     */
    public final SparseArray<ChapterFragment> fragments;
    /**
     * Raw list whose elements getFragment casts to SpineItem, so an element of any other type
     * fails with ClassCastException when its page is built.
     */
    public final ArrayList spineItems;

    public BookPagerAdapter(FragmentManager fm, String book_id, String book_name,
                            String book_title, FileInfo book_cover,
                            ArrayList spineItems) {
        super(fm);
        bookId = book_id;
        this.bookName = book_name;
        this.bookTitle = book_title;
        this.bookCover = book_cover;
        this.spineItems = spineItems;
        fragments = new SparseArray<>(this.spineItems.size());
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragments.remove(position);
    }

    @Override
    public final int getCount() {
        return spineItems.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Records the instance the superclass actually returns, so a later getFragment for this
        // position hands back the fragment the pager holds.
        ChapterFragment registeredFragment = (ChapterFragment) super.instantiateItem(container, position);
        fragments.put(position, registeredFragment);
        return registeredFragment;
    }

    @Override
    public final ChapterFragment getItem(int i) {
        return getFragment(i);
    }

    public final ChapterFragment getFragment(int i) {
        Object fragment;

        // Rejects any position outside 0 to size - 1, so with an empty spine list every position
        // is rejected.
        if (i < 0 || i >= spineItems.size()) {
            throw new IllegalArgumentException("the position parameter should be inside bounds!");
        }
        fragment = fragments.get(i);
        if (fragment == null) {
            SpineItem spineItem = (SpineItem) spineItems.get(i);
            fragment = new ChapterFragment();
            Bundle bundle = new Bundle();
            bundle.putString("book_id", bookId);
            bundle.putString("book_name", bookName);
            bundle.putSerializable("book_cover", bookCover);
            bundle.putString("book_title", bookTitle);
            // The key is spelled spin_position, and its value is the page index i.
            bundle.putInt("spin_position", i);
            bundle.putSerializable("spine_item", spineItem);
            ((ChapterFragment) fragment).setArguments(bundle);
            fragments.put(i, (ChapterFragment) fragment);
        }
        return (ChapterFragment) fragment;
    }
}

/*
 * Implements a read-only hash set that stores its elements twice: in order in elements, and in an
 * open-addressing table for membership. The size and hash code come from precomputed fields.
 * contains smears the target's hash, masks it and probes linearly until it finds the target or a
 * null slot. Iteration goes through a list view over elements that is built lazily and cached.
 */
package app.analytics;

import androidx.viewbinding.ViewBindings;

import java.util.Iterator;

public final class SmallImmutableSet extends ImmutableSet {
    public static final Object[] EMPTY_ARRAY = {};
    /**
     * The shared empty set has an empty table, so contains returns false without probing.
     */
    public static final SmallImmutableSet EMPTY_SET = new SmallImmutableSet(0, 0, 0, EMPTY_ARRAY, EMPTY_ARRAY);
    public final transient Object[] elements;
    /**
     * This precomputed hash code is returned unchanged by hashCode.
     */
    public final transient int hash;
    public final transient Object[] table;
    /**
     * Every probe index is the running hash ANDed with mask, so mask must stay below the table
     * length.
     */
    public final transient int mask;
    /**
     * Gives the number of set elements, read from the front of elements by copyIntoArray and
     * asList.
     */
    public final transient int length;

    public SmallImmutableSet(int hash, int mask, int length, Object[] elements, Object[] table) {
        this.elements = elements;
        this.hash = hash;
        this.table = table;
        this.mask = mask;
        this.length = length;
    }

    @Override
    public boolean contains(Object target) {
        if (target != null) {
            Object[] table = this.table;
            // An empty table means an empty set, and masking into it would index out of bounds.
            if (table.length != 0) {
                int startIndex = ViewFinder.smear(target.hashCode());
                while (true) {
                    // The mask wraps linear probing; with mask 7, a smeared hash of 15 starts at
                    // slot 7, then goes to slot 0.
                    int mostFinalIndex = startIndex & this.mask;

                    Object o = table[mostFinalIndex];
                    // A null slot ends the probe chain, so an absent target stops only if the
                    // table holds at least one null slot.
                    if (o == null) {
                        return false;
                    } else if (o.equals(target))
                        return true;
                    else startIndex++;
                }
            }
        }
        return false;
    }

    @Override
    public int copyIntoArray(Object[] dst) {
        Object[] src = this.elements;
        int length = this.length;
        // dst must hold at least length slots from index 0.
        System.arraycopy(src, 0, dst, 0, length);
        return length;
    }

    @Override
    public int size3() {
        return this.length;
    }


    @Override
    public int offset() {
        return 0;
    }

    @Override
    public Object[] internalArray() {
        return this.elements;
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public UnmodifiableIterator specializedIterator() {
        ImmutableList immutableList = this.cachedList;
        // The list view is built once and stored in cachedList, which both iterator methods share.
        if (immutableList == null) {
            immutableList = asList();
            this.cachedList = immutableList;
        }
        UnmodifiableIterator iterator = immutableList.listIterator(0);
        return iterator;
    }


    @Override
    public Iterator iterator() {
        ImmutableList immutableList = this.cachedList;
        if (immutableList == null) {
            immutableList = asList();
            this.cachedList = immutableList;
        }
        Iterator iterator = immutableList.listIterator(0);
        return iterator;
    }

    public final ImmutableList asList() {
        // Static read; the value is unused.
        ListIteratorBase emptyIterator = ImmutableList.EMPTY_ITERATOR;
        int length = this.length;
        // An empty set uses the shared empty list instead of wrapping its array.
        return length == 0 ? ArrayImmutableList.EMPTY : new ArrayImmutableList(this.elements, length);
    }

    @Override
    public int size() {
        return length;
    }
}

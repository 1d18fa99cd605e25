/*
 * Implements an immutable set of exactly one element, answering every query directly from that
 * element.
 */
package app.analytics;

import app.restore.ViewInsetsHandler;

import java.util.Iterator;

public final class SingletonSet extends ImmutableSet {

    public final transient Object element;

    public SingletonSet(Object object) {
        element = object;
    }

    public boolean contains(Object target) {
        // Membership is the element's equals on the target, and the hash code is the element's own
        // hash, as for any one-element set.
        return element.equals(target);
    }

    public int copyIntoArray(Object[] destination) {
        // Only index 0 is written and one element is reported copied, so the destination needs
        // room for one slot.
        destination[0] = element;
        return 1;
    }

    public int hashCode() {
        return element.hashCode();
    }

    public Iterator iterator() {
        return new SingletonIterator(element);
    }

    public UnmodifiableIterator specializedIterator() {
        return new SingletonIterator(element);
    }

    public int size() {
        return 1;
    }

    public String toString() {
        String obj = element.toString();
        return ViewInsetsHandler.concatThree("[", obj, "]");
    }

}

/*
 * Implements Locker with lock and unlock that do nothing, shared through one static instance.
 */
package app.sync2;

public final class NoOpLock implements Locker {
    public static final NoOpLock instance = new NoOpLock();

    @Override
    public final void lock() {
    }

    @Override
    public final void unlock() {
    }
}

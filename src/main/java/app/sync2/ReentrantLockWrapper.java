/*
 * Implements Locker over one ReentrantLock that is created at construction, and forwards lock and
 * unlock to it.
 */
package app.sync2;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ReentrantLockWrapper implements Locker {

    public final Lock lock;

    public ReentrantLockWrapper() {
        // Delegates to the int constructor, which never reads its argument.
        this(0);
    }

    @Override
    public void lock() {
        this.lock.lock();;
    }

    @Override
    public final void unlock() {
        // For a ReentrantLock, unlocking from a thread that does not hold the lock throws
        // IllegalMonitorStateException.
        this.lock.unlock();
    }

    public ReentrantLockWrapper(int ignored) {
        ReentrantLock reentrantLock = new ReentrantLock();
        this.lock = reentrantLock;
    }

}

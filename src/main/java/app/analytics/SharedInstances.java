/*
 * Holds one shared instance of each of two utility types, created when the class is first
 * initialized.
 */
package app.analytics;

import app.util2.Dispatcher;
import app.toast.ToastUtils;

public final class SharedInstances {
    public static final ToastUtils holderInstance = new ToastUtils();
    public static final Dispatcher dispatcherInstance = new Dispatcher();
}

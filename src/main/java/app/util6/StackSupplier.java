/*
 * Supplier whose get() returns a new, empty java.util.Stack on every call, so callers never share
 * one.
 */
package app.util6;

import java.util.Stack;
import java.util.function.Supplier;

public final class StackSupplier implements Supplier {
    public StackSupplier(){

    }
    @Override
    public final Object get() {
        return new Stack<>();
    }
}

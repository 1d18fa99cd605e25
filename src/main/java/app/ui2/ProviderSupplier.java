/*
 * Each invoke call returns a new ObjectHolder constructed with 0.
 */
package app.ui2;

import kotlin.jvm.functions.Function0;
import app.time.ObjectHolder;

public final class ProviderSupplier implements Function0 {
    @Override
    public Object invoke() {
        return new ObjectHolder(0);
    }
}

/*
 * Exposes a shared default type name taken from BuiltinNames.Constants.
 */
package app.resolve2;

import app.descriptors.BuiltinNames;
import app.names.FqName;

public final class DefaultResolverConfig {
    public static final FqName DEFAULT_TYPE = BuiltinNames.Constants.DEFAULT_TYPE;
}

/*
 * Holds two shared constants, each produced by Dd.f_2.h from a fixed string.
 */
package app.builtins;

public final class BuiltInNames {
    public static final Dd.f_2 FIRST_NAME = Dd.f_2.h("getFirst");
    public static final Dd.f_2 LAST_NAME = Dd.f_2.h("getLast");
}

/*
 * Holds one shared language feature constant, named StdlibClassFinder, built once.
 */
package app.classfinder;

import config.LanguageFeature;

public final class ClassFinderConstants {
    public static final LanguageFeature STDLIB_CLASS_FINDER =
            new LanguageFeature("StdlibClassFinder", 2);
}

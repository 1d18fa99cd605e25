/*
 * Holds one shared language-feature tag, built once when this class is first initialised.
 */
package app.kotlin.typecheck;

import features.LanguageFeature;

public final class TypeRefinerTags {
    public static final LanguageFeature refinerId;
    static {
        refinerId = new LanguageFeature("KotlinTypeRefiner", 2);
    }
}

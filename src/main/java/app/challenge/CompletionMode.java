/*
 * Lists three completion modes, each carrying the lowercase string used in its serialized form,
 * and caches one serializer built from those strings. The type annotation names
 * CompletionModeSerializer, while Companion.serializer() returns the lazily built enum serializer
 * from buildSerializer.
 */
package app.challenge;

import kotlinx.serialization.internal.EnumsKt;

import java.lang.annotation.Annotation;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlinx.serialization.KSerializer;

@kotlinx.serialization.Serializable(with = CompletionModeSerializer.class)
public enum CompletionMode {
    SINGLE_ATTEMPT("single_attempt"),
    TRIPLE_ATTEMPT("triple_attempt"),
    MUST_PASSED("must_passed");

    private final String value;
    private static final EnumEntries entries;
    private static final Lazy<KSerializer<Object>> cachedSerializerDelegate;
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public final KSerializer<CompletionMode> serializer() {
            return (KSerializer) cachedSerializerDelegate.getValue();
        }
    }

    static {
        entries = EnumEntriesKt.enumEntries(values());
        // The first serializer() call runs buildSerializer through this method reference. Under
        // PUBLICATION mode, racing first calls may build more than once, but every caller then
        // sees the single stored instance.
        cachedSerializerDelegate = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, CompletionMode::createSerializer);
    }

    CompletionMode(String str) {
        this.value = str;
    }

    private static final KSerializer buildSerializer() {
        return EnumsKt.createMarkedEnumSerializer(
                "ir.caldenix.content.learning.domain.model.base.CompletionMode",
                values(),
                new String[]{"single_attempt", "triple_attempt", "must_passed"},
                new Annotation[][]{null, null, null});
    }

    public static EnumEntries<CompletionMode> getEntries() {
        return entries;
    }

    public static KSerializer createSerializer() {
        return buildSerializer();
    }

    public final String getValue() {
        return this.value;
    }
}

/*
 * Names three input modes, each with a lowercase string for its serialized form, and builds the
 * serializer only on demand. Companion.serializer() asks the lazy holder, whose
 * InputModeSerializerFactory calls createSerializer and so buildSerializer.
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

public enum InputMode {
    FREE("free"),
    CUSTOM_ALPHABETS("custom_alphabets"),
    GUIDED("guided");

    private final String value;
    private static final EnumEntries entries;
    private static final Lazy<KSerializer<Object>> cachedSerializerDelegate;
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public final KSerializer<InputMode> serializer() {
            return (KSerializer) cachedSerializerDelegate.getValue();
        }
    }

    static {
        entries = EnumEntriesKt.enumEntries(values());
        // Created when the class loads but evaluated only on the first serializer() call.
        // PUBLICATION mode may run the factory more than once under contention and keeps the first
        // stored result.
        cachedSerializerDelegate = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new InputModeSerializerFactory());
    }

    InputMode(String str) {
        this.value = str;
    }

    private static final KSerializer buildSerializer() {
        return EnumsKt.createMarkedEnumSerializer(
                "ir.caldenix.content.learning.domain.model.base.InputMode",
                values(),
                new String[]{"free", "custom_alphabets", "guided"},
                new Annotation[][]{null, null, null});
    }

    public static EnumEntries<InputMode> getEntries() {
        return entries;
    }

    public static KSerializer createSerializer() {
        return buildSerializer();
    }
}

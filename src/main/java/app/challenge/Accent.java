/*
 * Defines two accent constants and one shared serializer that writes them as "us" and "en".
 * Companion.serializer() reads a lazy holder; on first use its AccentSerializerFactory calls
 * createSerializer, which calls buildSerializer, and later calls get back the stored instance.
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

public enum Accent {
    US("us"),
    EN("en");

    private final String value;
    private static final EnumEntries entries;
    private static final Lazy<KSerializer<Object>> cachedSerializerDelegate;
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public final KSerializer<Accent> serializer() {
            return (KSerializer) cachedSerializerDelegate.getValue();
        }
    }

    static {
        entries = EnumEntriesKt.enumEntries(values());
        // PUBLICATION mode lets threads that race on the first call each build a serializer. Only
        // the first result stored is returned after that.
        cachedSerializerDelegate = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new AccentSerializerFactory());
    }

    Accent(String str) {
        this.value = str;
    }

    private static final KSerializer buildSerializer() {
        // Serial names match values() by position, so if the constants are reordered this array
        // must be reordered to match.
        return EnumsKt.createMarkedEnumSerializer(
                "ir.caldenix.content.learning.domain.model.base.Accent",
                values(),
                new String[]{"us", "en"},
                new Annotation[][]{null, null});
    }

    public static EnumEntries<Accent> getEntries() {
        return entries;
    }

    public static KSerializer createSerializer() {
        return buildSerializer();
    }

}

/*
 * English, Arabic or Persian. getEntries returns the Kotlin EnumEntries list built once from
 * values() at class initialization.
 */
package app.locale;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Language {
   ENGLISH,
   ARABIC,
   PERSIAN;

   private static final EnumEntries entries;

   static {
      entries = EnumEntriesKt.enumEntries(values());
   }

   public static EnumEntries<Language> getEntries() {
      return entries;
   }
}

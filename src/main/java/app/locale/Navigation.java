/*
 * Previous, next or none. getEntries returns the EnumEntries list that is created once from
 * values() when the class loads.
 */
package app.locale;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Navigation {
   PREVIOUS,
   NEXT,
   NONE;

   private static final EnumEntries entries;

   static {
      entries = EnumEntriesKt.enumEntries(values());
   }

   public static EnumEntries<Navigation> getEntries() {
      return entries;
   }
}

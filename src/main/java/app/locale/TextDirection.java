/*
 * Left-to-right, right-to-left or unknown. getEntries returns the cached EnumEntries list built
 * from values() during static initialization.
 */
package app.locale;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TextDirection {
   LTR,
   RTL,
   UNKNOWN;

   private static final EnumEntries entries;

   static {
      entries = EnumEntriesKt.enumEntries(values());
   }

   public static EnumEntries<TextDirection> getEntries() {
      return entries;
   }
}

/*
 * Lists the three sync states as an enum, in the order Unavailable, Syncing, Available.
 */
package app.data.repository;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SyncState {
  Unavailable,
  Syncing,
  Available;

  private static final EnumEntries<SyncState> entries;

  public static EnumEntries<SyncState> getEntries() {
    return SyncState.entries;
  }

  static {
    SyncState[] value = SyncState.values();
    // Builds the entries list once, from values(), in declaration order.
    entries = EnumEntriesKt.enumEntries(value);
  }
}

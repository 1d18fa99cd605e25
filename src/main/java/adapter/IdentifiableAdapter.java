/*
 * Adds a thread-safe counter for new identifiers to an IdAssigner, starting at -2.
 */
package adapter;

import java.util.concurrent.atomic.AtomicLong;

public final class IdentifiableAdapter<Identifiable extends listitems.Identifiable> extends IdAssigner<Identifiable> {
    public final AtomicLong newIdentifier = new AtomicLong(-2L);
}

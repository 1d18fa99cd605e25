/*
 * A final subclass that passes elements, keys and env unchanged to SnapshotBase.
 */
package app.data.model;

import java.util.ArrayList;
import java.util.Set;

public final class Snapshot extends SnapshotBase {

    public Snapshot(String[] elements, Set keys, ArrayList env) {
        super(elements, keys, env);
    }

}

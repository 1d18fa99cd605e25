/*
 * Produces a version summary string. Libraries passed in at construction are formatted once, and
 * each getSummary call appends whatever the store holds at that moment.
 */
package app.version;

import java.util.Iterator;
import java.util.Set;

public final class VersionInfoProvider implements VersionSource {
    public final String versionSummary;
    public final VersionStore store;

    public VersionInfoProvider(Set<LibraryInfo> initialVersions, VersionStore store) {
        this.versionSummary = formatVersions(initialVersions);
        this.store = store;
    }

    /**
     * Writes each entry as "name/version", separated by single spaces. For example, {a 1.0, b 2.0}
     * gives "a/1.0 b/2.0", and an empty set gives "". Order follows the set's iterator.
     */
    public static String formatVersions(Set<LibraryInfo> versions) {
        StringBuilder sb = new StringBuilder();
        Iterator iterator = versions.iterator();
        while (iterator.hasNext()) {
            LibraryInfo library = (LibraryInfo) iterator.next();
            sb.append(library.getLibraryName());
            sb.append('/');
            sb.append(library.getVersion());
            if (iterator.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public String getSummary() {
        Set<LibraryInfo> versions = store.getVersions();
        // When the store is empty, only the cached text is returned, with no trailing space.
        if (versions.isEmpty()) {
            return versionSummary;
        }
        return versionSummary + ' ' + formatVersions(store.getVersions());
    }
}

/*
 * Value object pairing a library name with a version string. Equality, hashing and toString all
 * use both fields.
 */
package app.version;

public final class LibraryVersion extends LibraryInfo {
    public final String libraryName;
    public final String version;

    public LibraryVersion(String str, String str2) {
        this.libraryName = str;
        if (str2 == null) {
            throw new NullPointerException("Null version");
        }
        this.version = str2;
    }

    @Override
    public String getLibraryName() {
        return libraryName;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this)
            return true;
        // Accepts any LibraryInfo, not only LibraryVersion, and compares through its getters, so
        // two implementations with the same name and version are equal.
        if (obj instanceof LibraryInfo) {
            LibraryInfo libraryInfo = (LibraryInfo) obj;
            String str = libraryName;
            if (str.equals(libraryInfo.getLibraryName())) {
                if (version.equals(libraryInfo.getVersion())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes both fields with the constant 1000003, so equal name and version pairs always hash
        // alike, matching equals.
        return ((libraryName.hashCode() ^ 1000003) * 1000003) ^ version.hashCode();
    }

    @Override
    public final String toString() {
        return "LibraryVersion{libraryName=" + libraryName + ", version=" + version + "}";
    }
}

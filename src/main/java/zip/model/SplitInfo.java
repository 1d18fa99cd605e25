/*
 * Immutable pair of a part index and whether that part is the last one.
 */
package zip.model;

public final class SplitInfo {
    public final int partIndex;
    public final boolean lastPart;

    public SplitInfo(int partIndex, boolean lastPart) {
        this.partIndex = partIndex;
        this.lastPart = lastPart;
    }
}

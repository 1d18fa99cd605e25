/*
 * Per-record position data: start disk, local header offset, uncompressed size, and a split offset
 * that is -1 until set.
 */
package zip.model;

public final class FileRecordIndex extends ZipRecordBase {
    public int diskStartNumber;

    public long localHeaderOffset;

    public long uncompressedSize;

    public long splitOffset = -1;
}

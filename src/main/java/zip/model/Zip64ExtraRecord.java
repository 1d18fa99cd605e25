/*
 * ZIP64 sizes, offset and disk number, each initialised to -1.
 */
package zip.model;

public final class Zip64ExtraRecord extends ZipRecordBase {
    public long uncompressedSize = -1;
    public long compressedSize = -1;
    public long offset = -1;
    public int diskNumber = -1;
}

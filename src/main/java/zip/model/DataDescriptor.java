/*
 * Data descriptor fields: CRC and the compressed and uncompressed sizes, held as longs.
 */
package zip.model;

public final class DataDescriptor extends ZipRecordBase {
    public long crc;
    public long compressedSize;
    public long uncompressedSize;
}

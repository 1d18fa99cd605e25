/*
 * AES extra-field record: data size, AES version number and vendor id bytes.
 */
package zip.model;

public final class AesExtraDataRecord extends ZipRecordBase {
    public long dataSize;
    public int aesVersion;
    public byte[] vendorId;
}

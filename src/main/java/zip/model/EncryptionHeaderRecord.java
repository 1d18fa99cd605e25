/*
 * Record holding a single size value and nothing more.
 */
package zip.model;

public final class EncryptionHeaderRecord extends ZipRecordBase {

    public long size;
}

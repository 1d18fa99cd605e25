/*
 * Shared base for local and central file headers. It holds an entry's name, CRC, sizes, time,
 * compression, extra data and encryption state; sizes and CRC start at zero and encryption at
 * NONE.
 */
package zip.model;

import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.util.List;

public abstract class FileHeader extends ZipRecordBase {
    public String fileName;
    public long crc = 0;
    public long compressedSize = 0;
    public long uncompressedSize = 0;
    public long lastModifiedTime;
    public CompressionMethod compressionMethod;
    public byte[] extraData;
    public List<AesExtraDataRecord> extraFields;
    public Zip64ExtraRecord zip64ExtraRecord;
    public EncryptionMethod encryption = EncryptionMethod.NONE;
    public EncryptionSettings aesExtraData;
    public boolean directory;
    public boolean hasDataDescriptor;
    public boolean encrypted;
    public boolean deleted;
    public int fileIndex;

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof FileHeader)) {
            return false;
        }

        // Equality uses fileName alone, so two headers named a.txt with different sizes or CRCs
        // are equal. The hashCode below hashes the same name and gives 0 for null.
        return fileName.equals(((FileHeader) obj).fileName);
    }

    @Override
    public int hashCode() {
        return fileName == null ? 0 : fileName.hashCode();
    }
}

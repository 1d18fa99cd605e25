/*
 * Encryption options for an entry, defaulting to zip4j AES version two, 256-bit key strength and
 * DEFLATE compression. Each field is public and can be replaced after construction.
 */
package zip.model;

import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.AesVersion;
import net.lingala.zip4j.model.enums.CompressionMethod;

import net.lingala.zip4j.headers.HeaderSignature;

public final class EncryptionSettings extends ZipRecordBase {
    public AesVersion encryptionMethod = AesVersion.TWO;
    public AesKeyStrength aesKeyStrength = AesKeyStrength.KEY_STRENGTH_256;

    public CompressionMethod compressionMethod = CompressionMethod.DEFLATE;

    public EncryptionSettings() {
        // Unused; the read initializes the signature enum
        HeaderSignature signature = HeaderSignature.LOCAL_FILE_HEADER;
    }
}

package zip.model;

import zipparams.AesKeyStrength;
import zipparams.AesVersion;
import zipparams.CompressionMethod;

import zipheaders.HeaderSignature;

public final class EncryptionSettings extends ZipRecordBase {
    /**
     * Every new instance starts with AES version TWO, a 256-bit key and DEFLATE compression.
     */
    public AesVersion encryptionMethod = AesVersion.TWO;
    public AesKeyStrength aesKeyStrength = AesKeyStrength.KEY_STRENGTH_256;

    public CompressionMethod compressionMethod = CompressionMethod.DEFLATE;

    public EncryptionSettings() {
        // Unused; the read initializes the signature enum
        HeaderSignature signature = HeaderSignature.LOCAL_FILE_HEADER;
    }
}

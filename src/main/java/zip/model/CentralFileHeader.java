package zip.model;

import net.lingala.zip4j.headers.HeaderSignature;

/**
 * Adds nothing to FileHeader, so equality is by file name alone.
 */
public final class CentralFileHeader extends FileHeader {

    public CentralFileHeader() {
        // Unused; the read initializes the signature enum
        HeaderSignature signature = HeaderSignature.LOCAL_FILE_HEADER;
    }
}

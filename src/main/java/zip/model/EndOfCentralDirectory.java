/*
 * End of central directory values: this disk's number, the disk count, and the central directory's
 * total size and offset, all zero until set.
 */
package zip.model;

import net.lingala.zip4j.headers.HeaderSignature;

public final class EndOfCentralDirectory extends ZipRecordBase {
    public int numberOfThisDisk;
    public int totalNumberOfDisks;
    public long totalSizeOfCentralDirectory;
    public long offsetOfCentralDirectory;

    public EndOfCentralDirectory() {
        // Unused; the read initializes the signature enum
        HeaderSignature signature = HeaderSignature.LOCAL_FILE_HEADER;
    }
}

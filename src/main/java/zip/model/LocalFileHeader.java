/*
 * Local file header that adds version needed, raw bytes and file size; equality and hashing
 * combine the name with an offset key.
 */
package zip.model;

import net.lingala.zip4j.headers.HeaderSignature;

import java.util.Objects;

public final class LocalFileHeader extends FileHeader {
    public int versionNeeded;
    public byte[] rawBytes;
    public long fileSize;

    public LocalFileHeader() {
        // Unused; the read initializes the signature enum
        HeaderSignature signature = HeaderSignature.LOCAL_FILE_HEADER;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        if (!super.equals(obj)) {
            return false;
        }

        LocalFileHeader target = (LocalFileHeader) obj;

        // The key is the ZIP64 record's offset when a record exists, and fileSize otherwise. For
        // example, a.txt with a ZIP64 offset of 100 equals a.txt with no record and fileSize 100.
        // The getClass() check excludes other header classes, and hashCode uses the same key.
        final long targetOffset = this.zip64ExtraRecord != null ? this.zip64ExtraRecord.offset : fileSize;
        final long currentOffset = target.zip64ExtraRecord != null ? target.zip64ExtraRecord.offset : target.fileSize;

        return targetOffset == currentOffset;
    }

    @Override
    public int hashCode() {
        long targetOffset = zip64ExtraRecord != null ? zip64ExtraRecord.offset : fileSize;
        return Objects.hash(this.fileName, targetOffset);
    }

    @Override
    public String toString() {
        return fileName;
    }
}

/*
 * Groups an archive's headers, end record, encryption header and record index with its file and
 * flags. A new model starts with fresh parts and dirty set to false.
 */
package zip.model;

import java.io.File;
import java.util.ArrayList;

public final class ZipModel implements Cloneable {
    public ZipFileHeaders fileHeaders;
    public EndOfCentralDirectory endOfCentralDirectory;
    public EncryptionHeaderRecord encryptionHeader;
    public FileRecordIndex fileInfoRecord;

    public File zipFile;
    public boolean dirty;
    public boolean splitArchive;

    public ZipModel() {
        new ArrayList<>();
        new ArrayList<>();
        new EndOfArchiveRecord();
        fileHeaders = new ZipFileHeaders();
        endOfCentralDirectory = new EndOfCentralDirectory();
        encryptionHeader = new EncryptionHeaderRecord();
        fileInfoRecord = new FileRecordIndex();
        dirty = false;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Object.clone gives a shallow copy: the clone shares the same header and record objects,
        // so changes made through either model show in both.
        return super.clone();
    }
}

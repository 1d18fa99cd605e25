/*
 * Resumption frame for GlossaryRepositoryImpl.importGlossaryZip. Besides the label and resumed
 * value, it holds the zip file, the current entry, a reader and a size, so they survive a
 * suspension. On resume it re-enters importGlossaryZip with itself.
 */
package app.data.repository;

import net.lingala.zip4j.ZipFile;

import zipentry.ZipEntry;

import java.io.InputStreamReader;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

// importZipFile внутри GlossaryRepositoryImpl
@DebugMetadata(
    c = "ir.caldenix.glossary.data.GlossaryRepositoryImpl",
    f = "GlossaryRepositoryImpl.kt",
    l = {242},
    m = "importZipFile"
)
public final class ImportZipFileContinuation extends ContinuationImpl {
    // size, zipFile, reader and entry keep the import's working state between its suspension
    // points.
    public long size;
    public ZipFile zipFile;
    public InputStreamReader reader;

    public Object result;
    public ZipEntry entry;

    public int label;
    public final GlossaryRepositoryImpl repository;

    public ImportZipFileContinuation(GlossaryRepositoryImpl repository, ContinuationImpl self) {
        super(self);
        this.repository = repository;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        // Stores the value the suspended call completed with, so importGlossaryZip can read it
        // when it restarts.
        this.result = obj;
        // помечаем продолжение как возобновлённое
        label |= Integer.MIN_VALUE;
        // Passing this hands importGlossaryZip the resumed frame.
        return this.repository.importGlossaryZip(null, this);
    }
}

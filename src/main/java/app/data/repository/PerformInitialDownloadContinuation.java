/*
 * Resumption frame for the static GlossaryRepositoryImpl.performInitialDownload. It keeps the
 * resumed value, a state label, and the owner, file and download the method needs after it
 * suspends. On resume it calls the static method with the repository and this frame.
 */
package app.data.repository;

import app.download.Download;

import java.io.File;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

// performInitialDownload внутри GlossaryRepositoryImpl
@DebugMetadata(
    c = "ir.caldenix.glossary.data.GlossaryRepositoryImpl",
    f = "GlossaryRepositoryImpl.kt",
    l = {224, 226},
    m = "performInitialDownload"
)
public final class PerformInitialDownloadContinuation extends ContinuationImpl {
    // owner, file and download carry the download's state across its suspension points.
    public GlossaryRepositoryImpl owner;
    public File file;
    public Download download;
    public Object result;
    public int label;
    // Passed explicitly on resume because performInitialDownload is static and takes the
    // repository as an argument.
    public final GlossaryRepositoryImpl repository;

    public PerformInitialDownloadContinuation(GlossaryRepositoryImpl repository, ContinuationImpl self) {
        super(self);
        this.repository = repository;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        // сохраняем результат
        this.result = obj;
        // помечаем продолжение как возобновлённое
        this.label |= Integer.MIN_VALUE;
        // вызываем метод, передавая 'this' как continuation
        return GlossaryRepositoryImpl.performInitialDownload(this.repository, this);
    }
}

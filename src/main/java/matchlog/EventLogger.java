package matchlog;

import android.content.Context;

import ir.caldenix.app.FileUtils;
import ir.caldenix.base.app.AppContext;

import logging.AppLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;

/**
 * The event log of one quiz match, written line by line to quiz/logs/<match id>.log in the cache
 * dir. After setTime, each line starts with the milliseconds since that time. One log is current.
 */
public final class EventLogger {
    private static EventLogger current;

    public final String matchId;
    private Writer writer;
    private Date time;

    public EventLogger(String matchId) {
        this.matchId = matchId;
    }

    /** The current log when it is this match's, else a new current log for the match. */
    public static synchronized EventLogger get(String matchId) {
        if (current == null || !current.matchId.equals(matchId)) {
            current = new EventLogger(matchId);
        }
        return current;
    }

    public static synchronized void set(EventLogger logger) {
        current = logger;
    }

    public synchronized void setTime(Date time) {
        this.time = time;
    }

    public synchronized void log(String line) {
        try {
            if (writer == null) {
                Context context = AppContext.context;
                if (context == null) return;
                File dir = new File(FileUtils.getCacheDir(context), "quiz" + File.separator + "logs");
                if (!dir.isDirectory() && !dir.mkdirs()) return;
                writer = new FileWriter(new File(dir, matchId + ".log"), true);
            }
            if (time != null) {
                writer.write((System.currentTimeMillis() - time.getTime()) + " ");
            }
            writer.write(line);
            writer.write('\n');
            writer.flush();
        } catch (IOException e) {
            AppLog.w("EventLogger", "match log not written", e);
        }
    }

    public synchronized void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
                // nothing left to write
            }
            writer = null;
        }
    }
}

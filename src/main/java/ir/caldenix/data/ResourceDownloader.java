/*
 * Works on whichever thread calls run. It creates dir if needed, then takes the URLs in list
 * order. For each one it checks for interruption, maps the URL to a file with fileFor, fetches it
 * unless skipped, and reports onItem and onProgress. onSuccess follows the last URL. Any
 * exception, interruption included, stops the loop and goes to onFailure instead.
 */
package ir.caldenix.data;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads each URL into dir under its last path segment, in order; the listener hears every item
 * and the end. A file already there is kept when skipExisting is set. Each URL is tried up to
 * attempts times before the whole download fails.
 */
public final class ResourceDownloader implements Runnable {

    public interface Listener {
        void onSuccess();

        void onFailure(Exception e);

        void onItem(int progress);

        void onProgress(int progress, int downloadedBytes);
    }

    private static final OkHttpClient client = new OkHttpClient();

    private final List<String> urls;
    private final File dir;
    private final boolean skipExisting;
    private final int attempts;
    public Listener listener;

    public ResourceDownloader(List<String> urls, File dir, boolean skipExisting, int attempts) {
        this.urls = urls;
        this.dir = dir;
        this.skipExisting = skipExisting;
        // An attempts value of 0 or less becomes 1, so fetch always tries at least once and its
        // final throw has an exception to throw.
        this.attempts = Math.max(1, attempts);
    }

    /**
     * Keeps the text after the last slash and cuts off any query: a/b/img.png?v=2 gives img.png.
     */
    public static File fileFor(File dir, String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        return new File(dir, query >= 0 ? name.substring(0, query) : name);
    }

    @Override
    public void run() {
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            // Sums the sizes of the files fetched in this run; skipped files add nothing.
            int downloaded = 0;
            for (int i = 0; i < urls.size(); i++) {
                if (Thread.currentThread().isInterrupted()) throw new InterruptedException();
                File file = fileFor(dir, urls.get(i));
                if (!(skipExisting && file.isFile())) {
                    downloaded += fetch(urls.get(i), file);
                }
                if (listener != null) {
                    listener.onItem(i + 1);
                    // The percent uses integer division. After item 2 of 3 it is 2 * 100 / 3 = 66,
                    // and only the last item gives 100.
                    listener.onProgress((i + 1) * 100 / urls.size(), downloaded);
                }
            }
            if (listener != null) listener.onSuccess();
        } catch (Exception e) {
            if (listener != null) listener.onFailure(e);
        }
    }

    private int fetch(String url, File file) throws IOException {
        IOException last = null;
        for (int attempt = 0; attempt < attempts; attempt++) {
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                // This is thrown inside the try, so a failed HTTP status is caught below and
                // retried like a network error.
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " for " + url);
                // The body goes to a .part file first and replaces the target only once fully
                // copied, so the target name never holds a partial download.
                File part = new File(file.getPath() + ".part");
                try (InputStream in = response.body().byteStream()) {
                    Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return (int) file.length();
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }
}

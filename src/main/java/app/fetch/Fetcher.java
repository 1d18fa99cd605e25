/*
 * Fetch contract: work runs on a given Executor and reports back through FetchCallback.
 */
package app.fetch;

import result.Availability;

import java.util.concurrent.Executor;

public interface Fetcher {
    void fetch(Executor executor, FetchCallback callback);

    void onResult(Availability result);
}

/*
 * Pages word search results from the glossary repository and tracks network connectivity. The
 * constructor requires the app context, seeds connected from the current connection, resets the
 * paging state, asks connectivityReceiver to load, and then registers that receiver for
 * connectivity broadcasts; onCleared unregisters it. Results arrive through setResult, which
 * publishes a result only when its query matches the current one.
 */
package app.glossary.viewmodel;

import android.content.Context;
import android.content.IntentFilter;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.dictionary.WordItem;
import ir.caldenix.base.app.AppContext;
import logging.AppLog;
import app.network.NetworkUtilsKt;
import app.data.repository.GlossaryRepository;
import app.data.repository.GlossaryRepositoryImpl;
import util.result.Resource;

import java.util.ArrayList;
import java.util.List;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public final class NetworkViewModel extends ViewModel {

    public enum Source {
        LOCAL,
        REMOTE;

        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

        public static EnumEntries<Source> getEntries() {
            return $ENTRIES;
        }
    }

    public final GlossaryRepository repository = GlossaryRepositoryImpl.getInstance();
    public final Context context;

    public final MutableLiveData<Resource<List<WordItem>>> resultLiveData = new MutableLiveData<>();
    /**
     * This is the same MutableLiveData object as resultLiveData, not a read-only view, so a value
     * set through either one is seen by both.
     */
    public final MutableLiveData resultView = this.resultLiveData;

    /**
     * Seeded at construction with the result of isInternetAvailable.
     */
    public final MutableLiveData<Boolean> connected;

    public final ArrayList<WordItem> pending = new ArrayList<>();

    public final kotlinx.coroutines.sync.Mutex disposables = kotlinx.coroutines.sync.MutexKt.Mutex(false);
    public final ConnectivityReceiver connectivityReceiver;

    /**
     * Holds the last result that setResult accepted.
     */
    public Resource<List<WordItem>> result;
    public String query;
    public Source source;

    public NetworkViewModel() {
        super();

        Context appContext = AppContext.context;
        if (appContext == null) {
            // Fails fast when the app context is not yet set, because the connectivity check and
            // the receiver registration below need it.
            throw new IllegalStateException("Required value was null.");
        }
        context = appContext;

        connected = new MutableLiveData<>(Boolean.valueOf(NetworkUtilsKt.isInternetAvailable(context)));
        // Built before the reset below, which calls connectivityReceiver.load().
        connectivityReceiver = new ConnectivityReceiver(this);

        // Reset the paging state for the initial (null) query
        String currentQuery = this.query;
        if (currentQuery == null || !currentQuery.equals(null)) {
            query = null;
            source = null;
            pending.clear();
            // Publishes an empty resource for the null query; setResult accepts it because query
            // has just been set to null.
            setResult(null, Resource.of(null, null));
            connectivityReceiver.load();
        }

        // Registered last, after the state is reset; onCleared unregisters it.
        context.registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /** Loads the next page of the current query, or retries the current page after a failure. */
    public final void loadMore() {
        // Delegates to the receiver, the same call the constructor makes for the first load.
        connectivityReceiver.load();
    }

    @Override
    public final void onCleared() {
        context.unregisterReceiver(connectivityReceiver);
    }

    public final void setResult(String query, Resource<List<WordItem>> result) {
        String currentQuery = this.query;
        // A result is accepted only for the current query, with two nulls counted as equal; a late
        // page for "cat" that arrives after query has become "dog" is dropped.
        if (currentQuery == null && query == null || currentQuery != null && currentQuery.equals(query)) {
            this.result = result;
            resultLiveData.setValue(result);
            Resource.PageKey pageKey = result.getPageKey();
            // Without a page key the page is logged as 1, and null data counts as 0 items; for
            // example, page 3 with 20 items logs the status name followed by ":3;20".
            Integer key = pageKey != null ? pageKey.getPage() : Integer.valueOf(1);
            List<WordItem> items = result.getData();
            int count = items != null ? items.size() : 0;
            AppLog.log(NetworkViewModel.class.getSimpleName(), result.getStatus().name() + ":" + key + ";" + count);
        }
    }
}

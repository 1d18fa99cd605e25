/*
 * Reloads a view model's word list when connectivity returns, and pages that list from a local
 * repository or a web service. Each broadcast may call load(), then always writes current
 * connectivity to the view model's connected value. load() runs in the view model's scope while
 * holding the view model's disposables mutex. It publishes a LOADING resource carrying the page
 * key to fetch, reads that stored result back, fills the page, and publishes SUCCESS or FAILURE
 * through setResult. The view model's source decides local or remote, and a chosen source is
 * reused by later loads.
 */
package app.glossary.viewmodel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import androidx.lifecycle.viewModelScope
import app.error.isConnectionError
import app.network.isInternetAvailable
import ir.caldenix.data.WebService
import java.io.InterruptedIOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.dictionary.WordItem
import util.result.LoadState
import util.result.Resource
import app.glossary.viewmodel.NetworkViewModel as WordListViewModel

internal class ConnectivityReceiver(private val viewModel: WordListViewModel) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // With no stored result nothing is retried, and only connectivity is updated.
        viewModel.result?.let { result ->
            val error = viewModel.result!!.error
            // Retries only when no data is held, the last error is a connection error and the
            // device now reports internet.
            if (result.data.isNullOrEmpty() && error != null && isConnectionError(error)
                && context.isInternetAvailable()
            ) load()
        }
        viewModel.connected.value = context.isInternetAvailable()
    }

    /** Loads the next page of the current query, or retries the current one after a failure. */
    fun load() {
                viewModel.viewModelScope.launch {
                    // Holding the mutex for the whole load keeps two launches from computing their
                    // page key from the same stored result and fetching the same page twice.
                    viewModel.disposables.withLock {
                        val repository = viewModel.repository
                        if (!viewModel.query.isNullOrEmpty()) {
                            // Continue from the current page, or start over with 20 items per page
                            val loadingResult =
                                if (viewModel.result?.data.isNullOrEmpty()) Resource<List<WordItem>>().apply {
                                    status = LoadState.LOADING
                                    pageKey = Resource.PageKey(20, 1)
                                    data = null
                                }
                                else viewModel.result!!.let { current ->
                                    val updatedPageKey =
                                        if (current.status != LoadState.SUCCESS) current.pageKey else Resource.PageKey(
                                            20,
                                            current.pageKey!!.page + 1
                                        )
                                    Resource<List<WordItem>>().apply {
                                        status = LoadState.LOADING
                                        pageKey = updatedPageKey
                                        data = current.data
                                    }
                                }
                            viewModel.setResult(viewModel.query, loadingResult)
                            // The page key fetched below is read back from what setResult stored,
                            // and this throws if nothing was stored.
                            val lastResult = checkNotNull(viewModel.result)
                            // && binds tighter than ||, so LOCAL is chosen when it is already
                            // LOCAL, or when no source is set and the repository is ready. Every
                            // other case goes to the web service.
                            if (viewModel.source == WordListViewModel.Source.LOCAL || viewModel.source == null && repository.isReady()) {
                                viewModel.source = WordListViewModel.Source.LOCAL
                                // Only the first page adds repository.findWords matches, tagged 1,
                                // to pending.
                                if (lastResult.pageKey!!.page == 1) {
                                    viewModel.pending!!.addAll(
                                        repository.findWords(viewModel.query!!, false)
                                            .map { WordItem(1, it.id, it.word) })
                                }
                                val list = mutableListOf<WordItem>()
                                list.addAll(
                                    repository.getWords(
                                        "${viewModel.query}%",
                                        lastResult.pageKey!!.page,
                                        lastResult.pageKey!!.pageSize
                                    ).map {
                                        // Regular prefix matches are tagged 2.
                                        WordItem(2, it.id, it.word)
                                    })
                                // Matches already in pending are dropped from the page, as judged
                                // by WordItem equality, so they are not listed twice.
                                viewModel.pending?.let { list.removeAll(it) }
                                // Later pages go after the data already shown. When no data is
                                // held yet, pending goes first instead.
                                if (!lastResult.data.isNullOrEmpty()) {
                                    list.addAll(0, lastResult.data!!)
                                } else {
                                    list.addAll(0, viewModel.pending!!)
                                }
                                // The page key is kept, so the next load moves on from this page.
                                viewModel.setResult(viewModel.query, Resource.success(list, lastResult.pageKey))
                            } else {
                                val list = mutableListOf<WordItem>()
                                var result = withContext(Dispatchers.IO) {
                                    val webService = WebService.Holder.instance
                                    webService.execute(
                                        webService.api.searchGlossary(
                                            viewModel.query,
                                            false,
                                            lastResult.pageKey!!.page,
                                            lastResult.pageKey!!.pageSize
                                        )
                                    )
                                }
                                if (!result.success) {
                                    // An interrupted call returns without publishing, so the
                                    // LOADING result set above stays in place.
                                    if (result.error is InterruptedIOException) return@withLock
                                    else viewModel.setResult(
                                        viewModel.query,
                                        Resource<List<WordItem>>().apply {
                                            // Keeping the previous data and page key means the
                                            // next load retries this same page, because the status
                                            // is not SUCCESS.
                                            status = LoadState.FAILURE
                                            error = result.error
                                            pageKey = lastResult.pageKey
                                            data = lastResult.data
                                        }
                                    )
                                } else {
                                    result.data?.run { list.addAll(map { WordItem(2, it.id, it.word) }) }
                                    if (lastResult.pageKey!!.page == 1) {
                                        // Exact matches are shown at the top of the first page
                                        result = withContext(Dispatchers.IO) {
                                            val webService = WebService.Holder.instance
                                            // A second first-page search with the flag true,
                                            // limited to 10 results.
                                            webService.execute(webService.api.searchGlossary(viewModel.query, true, 1, 10))
                                        }
                                        // A Resources.NotFoundException is let through here, and
                                        // the page is published without these results.
                                        if (!result.success && result.error !is Resources.NotFoundException) {
                                            if (result.error is InterruptedIOException) return@withLock
                                            else viewModel.setResult(
                                                viewModel.query,
                                                Resource<List<WordItem>>().apply {
                                                    status = LoadState.FAILURE
                                                    error = result.error
                                                    pageKey = lastResult.pageKey
                                                    data = lastResult.data
                                                }
                                            )
                                            // Stops so a page without its first-page results is
                                            // never published as a success.
                                            return@withLock
                                        }
                                        // The source is set to REMOTE only after a first page
                                        // succeeds, so later pages skip the local check.
                                        viewModel.source = WordListViewModel.Source.REMOTE
                                        result.data?.let { list.removeAll(it) }
                                        result.data?.run {
                                            // These results, tagged 1, go ahead of the page's
                                            // tag-2 items.
                                            list.addAll(0, map { WordItem(1, it.id, it.word) }.toList())
                                        }
                                    }
                                    // Prepending earlier data makes pages accumulate. Example:
                                    // holding page 1's items, a successful page 2 publishes page 1
                                    // followed by page 2.
                                    lastResult.data?.run { list.addAll(0, this) }
                                    viewModel.setResult(viewModel.query, Resource.success(list, lastResult.pageKey))
                                }
                            }
                        } else {
                            // With no query, saved searches are shown as page 1 of 100, but only
                            // if nothing is shown yet.
                            if (viewModel.result?.data.orEmpty().isEmpty()) {
                                val query = viewModel.query
                                val list = repository.getAllSearches()
                                viewModel.setResult(query, Resource.success(list, Resource.PageKey(100, 1)))
                            }
                        }
                    }
                }
            }
}

/*
 * Runs one of two background jobs chosen by `mode`, reading the three untyped constructor
 * arguments differently for each. Mode 0 loads an animation composition for a URL. With a cache
 * key, it first looks for a downloaded JSON or ZIP file in the network cache directory; otherwise
 * it downloads through a fetcher that is created once and then shared. Any other mode syncs a list
 * of word entities into an ORM dao and rebuilds their rows in the `fts_keywords` table. Callers
 * must pass argument types that match the mode, or the casts throw `ClassCastException`.
 */
package app.tasks

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Pair
import app.dictionary.WordEntity
import app.data.repository.GlossaryRepositoryImpl
import com.airbnb.lottie.model.LottieCompositionCache
import com.airbnb.lottie.network.DefaultLottieFetchResult
import com.airbnb.lottie.network.DefaultLottieNetworkFetcher
import com.airbnb.lottie.network.FileExtension
import com.airbnb.lottie.network.NetworkCache
import com.airbnb.lottie.network.LottieNetworkFetcher
import app.utils.Logger
import com.j256.ormlite.dao.Dao
import io.sentry.instrumentation.file.SentryFileInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.Callable
import java.util.zip.ZipInputStream

/**
 * For mode 0, `source` is a Context, `key` the URL string and `cacheKey` a nullable string.
 * Otherwise `source` is the repository, `key` a list of words and `cacheKey` the dao.
 */
class ContentLoadTask(
    val source: Any?,
    val key: Any?,
    val cacheKey: Any?,
    val mode: Int,
) : Callable<Any?> {
    override fun call(): Any? {
        return when (mode) {
            0 -> {
                val context = source as Context
                val url = key as String
                val cacheKey = cacheKey as String?
                val feature = L.networkFetcher ?: synchronized(LottieNetworkFetcher::class.java) {
                    L.networkFetcher ?: LottieNetworkFetcher(
                        L.networkCache(context),
                        DefaultLottieNetworkFetcher()
                    ).also { L.networkFetcher = it }
                }
                var json: LottieComposition? = null
                // Cached files are read only when a cache key is given. With a null key the task
                // goes straight to the network, and the result is not cached at the end.
                if (cacheKey != null) {
                    val cache = feature.networkCache as NetworkCache
                    var pair: Pair<FileExtension, InputStream>? = null
                    try {
                        // a cached download is stored either as JSON or as ZIP
                        var file: File? = File(
                            cache.parentDir(),
                            NetworkCache.filenameForUrl(
                                url,
                                FileExtension.JSON,
                                false
                            )
                        )
                        // The JSON file is preferred. ZIP is tried only when no JSON file exists,
                        // and if neither exists `pair` stays null.
                        if (!file.exists()) {
                            file = File(
                                cache.parentDir(),
                                NetworkCache.filenameForUrl(
                                    url,
                                    FileExtension.ZIP,
                                    false
                                )
                            )
                            if (!file.exists()) file = null
                        }
                        if (file != null) {
                            val fileInputStream = SentryFileInputStream.Factory.a(file, FileInputStream(file))
                            // The format is decided from the file's path suffix, not from its
                            // contents.
                            val jsonOrZip =
                                if (file.absolutePath.endsWith(".zip")) FileExtension.ZIP else FileExtension.JSON
                            file.absolutePath
                            Logger.a()
                            pair = Pair<FileExtension, InputStream>(jsonOrZip, fileInputStream)
                        }
                    } catch (e: FileNotFoundException) {
                        // no cached file, fall through to the network
                    }
                    // If parsing the cached file fails, `cachedResult.value` is null, so `json`
                    // stays null and the code below downloads again.
                    if (pair != null) {
                        val cachedResult = (if (pair.first == FileExtension.ZIP) LottieCompositionFactory.fromZipStreamSync(
                                context,
                                ZipInputStream(pair.second),
                                cacheKey
                            ) else LottieCompositionFactory.fromJsonInputStreamSync(pair.second, cacheKey))
                        json = cachedResult.value
                    }
                }
                val result: LottieResult<LottieComposition> = if (json != null) {
                    LottieResult<LottieComposition>(json)
                } else {
                    Logger.a()
                    var fromNetwork: DefaultLottieFetchResult? = null
                    Logger.a()
                    try {
                        fromNetwork = DefaultLottieNetworkFetcher.fetchSync(url)
                        val connection = fromNetwork.connection
                        val isSuccess = try {
                            // Integer division groups status codes by hundreds, e.g. 204/100 = 2
                            // succeeds while 304/100 = 3 or 404/100 = 4 fails. An IOException
                            // while reading the code also counts as failure.
                            connection.responseCode / 100 == 2
                        } catch (e: IOException) {
                            false
                        }
                        if (!isSuccess) {
                            // A non-2xx response becomes a failed result carrying the fetch error
                            // instead of a thrown exception.
                            LottieResult<LottieComposition>(IllegalArgumentException(fromNetwork.error()))
                        } else {
                            // The response's content type and the cache key are passed along with
                            // the body stream for parsing.
                            feature.fromInputStream(
                                context, url,
                                connection.inputStream,
                                connection.contentType,
                                cacheKey
                            ).also {
                                it.value
                                Logger.a()
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception from fetching or parsing is returned as a failed result,
                        // so network problems never propagate out of `call`.
                        LottieResult<LottieComposition>(e)
                    } finally {
                        try {
                            // The fetch result is closed on success and on failure. A failure to
                            // close is only logged and does not change the result.
                            fromNetwork?.close()
                        } catch (e: IOException) {
                            Logger.c("LottieFetchResult close failed ", e)
                        }
                    }
                }
                // Only a successful composition is stored under the cache key. Failures leave the
                // cache unchanged.
                if (cacheKey != null) {
                    val value = result.value
                    if (value != null) LottieCompositionCache.INSTANCE.cache.c(cacheKey, value)
                }
                return result
            }

            else -> {
                val database = (source as GlossaryRepositoryImpl).database
                val writableDatabase: SQLiteDatabase = database.writableDatabase
                val words = key as List<WordEntity>
                for (it in words) {
                    // Existing index rows for every word are deleted first. This way re-syncing
                    // never duplicates rows, and deleted or group-less words end up with none.
                    writableDatabase.delete("fts_keywords", "word_id=?", arrayOf(it.id.toString()))
                    // A word flagged as deleted is removed from the dao by id and gets no new
                    // index rows.
                    if (it.isDeleted) {
                        (cacheKey as Dao<WordEntity, Any>).deleteById(it.id)
                    } else {
                        val details = it.details
                        // Words whose details or groups are null are neither saved to the dao nor
                        // indexed again.
                        if (details?.groups != null) {
                            (cacheKey as Dao<WordEntity, Any>).createOrUpdate(it)
                            // Each group gets one row, e.g. a word with groups 1 and 2 produces
                            // two rows sharing the same `word_id` and `word`.
                            for (group in details.groups) {
                                val values = ContentValues()
                                values.put("word_id", it.id)
                                values.put("word", it.word)
                                values.put("group_id", group.id)
                                val keywords =
                                    details.keywordsForGroup(group.id).joinToString(" ")
                                values.put("keywords", keywords)
                                writableDatabase.insert("fts_keywords", null, values)
                            }
                        }
                    }
                }
                // The count covers every input word, including those deleted or skipped above.
                return words.size
            }
        }
    }
}

package util.result

/**
 * A value being loaded: its [status], the data so far (kept while reloading), the error of a
 * failed load and, for paged lists, the page it stands at. [state] is the same as [status],
 * [value] the same as [data].
 */
class Resource<T>(
    var status: LoadState? = null,
    var pageKey: PageKey? = null,
    var data: T? = null,
    var throwable: Throwable? = null,
) {
    /** Page size and 1-based page number of a paged list. */
    data class PageKey(val limit: Int, val offset: Int) {
        val page: Int get() = offset
        val pageSize: Int get() = limit
    }

    var error: Throwable?
        get() = throwable
        set(value) { throwable = value }

    val state: LoadState?
        get() = status

    val value: T?
        get() = data

    companion object {
        @JvmStatic
        @JvmOverloads
        fun <T> success(data: T?, pageKey: PageKey? = null): Resource<T> = Resource(LoadState.SUCCESS, pageKey, data)

        /** A finished load of [data]; kept as a success, whether or not there is data. */
        @JvmStatic
        fun <T> of(data: T?, pageKey: PageKey?): Resource<T> = success(data, pageKey)

        @JvmStatic
        @JvmOverloads
        fun <T> loading(data: T? = null): Resource<T> = Resource(LoadState.LOADING, null, data)

        @JvmStatic
        fun <T> error(data: T?, throwable: Throwable?): Resource<T> = Resource(LoadState.FAILURE, null, data, throwable)
    }
}

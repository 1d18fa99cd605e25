package util.result

/** Where a [Resource] load stands. */
enum class LoadState {
    LOADING,
    SUCCESS,
    FAILURE
}

package app.restore

/**
 * Why an audio could not be loaded: code 2001 means no internet connection, 2002 an empty audio
 * list; message may add a text.
 */
class LoadResult(val message: String?, val code: Int)

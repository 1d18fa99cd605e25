// Stand-in for part of the gallelio reader library (private, not served), written from the app's calls to it.
package com.gallelio

/**
 * Where the open book's files are read from: [baseUrl] ends with "/" and is followed by the book's
 * folder name and the file's path in it. The reader sets it when it opens a book.
 */
object ReaderServer {
    @JvmStatic
    var baseUrl: String = ""
}

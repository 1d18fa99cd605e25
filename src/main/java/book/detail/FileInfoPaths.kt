package book.detail

import app.message.FileInfo
import ir.caldenix.data.FileDownloader2

/** Where this file is downloaded on the device (its downloader's file, with its extension). */
val FileInfo.filePath: String
    get() = FileDownloader2.getInstance(id).also { it.setExtension(extension) }.file.path

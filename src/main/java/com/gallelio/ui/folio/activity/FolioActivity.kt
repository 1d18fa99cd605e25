package com.gallelio.ui.folio.activity

import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import app.media.MediaOverlayNode
import app.media.MediaOverlays
import app.message.FileInfo
import app.reader.pager.BookPagerAdapter
import app.reading.FontSize
import app.reading.BookReadTracker
import app.spine.SpineItem
import app.useractivity.periodic.ProgressTracker
import com.gallelio.ReaderServer
import com.google.android.material.appbar.AppBarLayout
import ir.caldenix.R
import ir.caldenix.core.StorageUtils
import ir.caldenix.data.FileDownloader2
import ir.caldenix.data.WebService
import reader.model.ReadRecord
import java.io.File
import java.util.zip.ZipFile
import javax.xml.parsers.DocumentBuilder
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

/**
 * The book reader: one page per spine item (chapter), each a ChapterFragment, in a pager under a
 * toolbar with the book's title. The book's files are read from files/books/<book_name>/.
 *
 * Extras: "book_id", "book_title", "book_cover" (FileInfo), "book_file_path" (the book file, whose name
 * is the book's folder), and optionally "spine" (the chapters, an ArrayList of SpineItem; else the file's
 * spine is read), "read_position" (ReadRecord) to open at and "audio_files_map" (the server's files of the
 * book's audio: path in the book -> file id).
 */
class FolioActivity : AppCompatActivity() {

    /** State of the audio bar of the shown chapter. */
    class AudioControls {
        @JvmField
        var speed = 1.0f

        @JvmField
        var position = 0L

        @JvmField
        var duration = 0L

        @JvmField
        var downloadState: FileDownloader2.DownloadStatus? = null

        @JvmField
        var visible = false

        @JvmField
        var playing = false

        fun setSpeed(speed: Float) {
            this.speed = speed
        }

        fun setPosition(timeMs: Long) {
            position = timeMs
        }

        fun setDuration(durationMs: Long) {
            duration = durationMs
        }

        fun setDownloadState(item: FileDownloader2, state: FileDownloader2.DownloadStatus) {
            downloadState = state
        }
    }

    @JvmField
    var bookId: String? = null

    @JvmField
    var bookName: String? = null

    @JvmField
    var spine: List<SpineItem> = emptyList()

    /** The book's audio files that the server keeps apart from the book: path in the book -> file id. */
    @JvmField
    var audioFiles: HashMap<String, String>? = null

    /** Relative sizes of the chapters, when known, to weigh the reading progress. */
    @JvmField
    var chapterWeights: IntArray? = null

    @JvmField
    var currentChapterIndex = 0

    @JvmField
    var lastReadRecord: ReadRecord? = null

    @JvmField
    var isClosing = false

    @JvmField
    var lastReadTime = 0L

    @JvmField
    var progressTracker: ProgressTracker? = null

    @JvmField
    val audioControls = AudioControls()

    @JvmField
    var density = 1f

    lateinit var readTracker: BookReadTracker
    lateinit var appBarLayout: AppBarLayout
    lateinit var pager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        density = resources.displayMetrics.density
        bookId = intent.getStringExtra("book_id")
        val bookPath = intent.getStringExtra("book_file_path")
        // the book's files are unpacked under the book file's name
        bookName = bookPath?.let { File(it).nameWithoutExtension }
        val title = intent.getStringExtra("book_title")
        val cover = intent.getSerializableExtra("book_cover") as FileInfo?
        @Suppress("UNCHECKED_CAST")
        val items = intent.getSerializableExtra("spine") as ArrayList<SpineItem>? ?: readSpine(bookPath)
        spine = items
        lastReadRecord = intent.getParcelableExtra("read_position")
        @Suppress("UNCHECKED_CAST")
        audioFiles = intent.getSerializableExtra("audio_files_map") as HashMap<String, String>?
        ReaderServer.baseUrl = "file://" + File(StorageUtils.getBaseDir(this, null), "books").path + "/"
        readTracker = BookReadTracker.get(bookId!!)

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        appBarLayout = AppBarLayout(this)
        val toolbar = Toolbar(this)
        toolbar.title = title
        appBarLayout.addView(toolbar)
        root.addView(appBarLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        pager = ViewPager(this)
        pager.id = android.R.id.list
        root.addView(pager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)

        currentChapterIndex = lastReadRecord?.chapterIndex?.coerceIn(0, maxOf(0, items.size - 1)) ?: 0
        pager.adapter = BookPagerAdapter(supportFragmentManager, bookId, bookName, title, cover, items)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentChapterIndex = position
                val item = spine[position]
                readTracker.setPosition(position, item.id, item.originalHref)
            }
        })
        pager.currentItem = currentChapterIndex
        val first = items.getOrNull(currentChapterIndex)
        if (first != null) readTracker.setPosition(currentChapterIndex, first.id, first.originalHref)
    }

    override fun onDestroy() {
        isClosing = true
        readTracker.writeAndClose()
        super.onDestroy()
    }

    /**
     * Unpacks the book file at [path] (an epub) once into books/<book_name>/ beside it, and reads the
     * chapters from its package document: the spine's items in order, hrefs relative to the book folder.
     */
    private fun readSpine(path: String?): ArrayList<SpineItem> {
        val spine = ArrayList<SpineItem>()
        val file = File(path ?: return spine)
        val dir = File(file.parentFile, file.nameWithoutExtension)
        if (!File(dir, "META-INF/container.xml").exists()) ZipFile(file).use { zip ->
            for (entry in zip.entries()) {
                val target = File(dir, entry.name)
                // entries that would land outside the book folder are skipped
                if (!target.canonicalPath.startsWith(dir.canonicalPath + File.separator) || entry.isDirectory) continue
                target.parentFile?.mkdirs()
                zip.getInputStream(entry).use { input -> target.outputStream().use { input.copyTo(it) } }
            }
        }
        val xml = DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }.newDocumentBuilder()
        val opfPath = (xml.parse(File(dir, "META-INF/container.xml")).getElementsByTagNameNS("*", "rootfile").item(0) as Element)
            .getAttribute("full-path")
        val opf = xml.parse(File(dir, opfPath))
        val base = opfPath.substringBeforeLast('/', "").let { if (it.isEmpty()) it else "$it/" }
        val items = opf.getElementsByTagNameNS("*", "item")
        val manifest = (0 until items.length).map { items.item(it) as Element }.associateBy { it.getAttribute("id") }
        val refs = opf.getElementsByTagNameNS("*", "itemref")
        for (i in 0 until refs.length) {
            val item = manifest[(refs.item(i) as Element).getAttribute("idref")] ?: continue
            val href = item.getAttribute("href")
            // a chapter with synchronised audio names its SMIL file in the manifest's media-overlay
            val overlays = manifest[item.getAttribute("media-overlay")]?.let { mediaOverlays(xml, dir, base + it.getAttribute("href")) }
            spine += SpineItem(item.getAttribute("id"), base + href, href, null, item.getAttribute("media-type"),
                item.getAttribute("properties") + if (overlays != null) " media-overlay" else "", overlays)
        }
        return spine
    }

    /**
     * A chapter's media overlay from its SMIL file at [path] in the book: one node a par with audio, its text
     * ("chapter.xhtml#id") and its audio clip ("path in the book#t=begin,end", in seconds).
     */
    private fun mediaOverlays(xml: DocumentBuilder, dir: File, path: String) = MediaOverlays().apply {
        fun seconds(clock: String) = when {
            clock.endsWith("ms") -> clock.removeSuffix("ms").toDouble() / 1000
            clock.endsWith("min") -> clock.removeSuffix("min").toDouble() * 60
            clock.endsWith("h") -> clock.removeSuffix("h").toDouble() * 3600
            else -> clock.removeSuffix("s").split(':').fold(0.0) { total, part -> total * 60 + part.toDouble() }
        }
        val pars = xml.parse(File(dir, path)).getElementsByTagNameNS("*", "par")
        addNodes(ArrayList((0 until pars.length).mapNotNull { i ->
            val par = pars.item(i) as Element
            val audio = par.getElementsByTagNameNS("*", "audio").item(0) as Element? ?: return@mapNotNull null
            MediaOverlayNode().apply {
                text = (par.getElementsByTagNameNS("*", "text").item(0) as Element).getAttribute("src")
                this.audio = java.net.URI(path).resolve(audio.getAttribute("src")).toString() + "#t=" +
                    seconds(audio.getAttribute("clipBegin")) + "," + seconds(audio.getAttribute("clipEnd"))
            }
        }))
    }

    /** The address of a chapter's audio file, given its path inside the book: on the server when it keeps the file apart. */
    fun audioUrl(path: String?): String = audioFiles?.get(path)?.let { WebService.getFileUrl(it) } ?: (ReaderServer.baseUrl + bookName + "/" + path)

    /**
     * Opens a link of a chapter inside the book: returns true when it names one of the book's files
     * (the pager moves there), false for an outside link.
     */
    fun handleLink(url: String): Boolean {
        val prefix = ReaderServer.baseUrl + bookName + "/"
        if (!url.startsWith(prefix)) return false
        val path = url.substring(prefix.length).substringBefore('#')
        val index = spine.indexOfFirst { it.href == path }
        if (index >= 0) pager.currentItem = index
        return true
    }

    /** Gives every open chapter page the text size class of [size] in place of the old one. */
    fun applyFontSize(size: FontSize) {
        val others = FontSize.entries.joinToString(",") { "'" + it.size + "'" }
        for (fragment in supportFragmentManager.fragments) {
            fragment.view?.findViewById<WebView>(R.id.webview)?.evaluateJavascript(
                "document.documentElement.classList.remove($others);" +
                    "document.documentElement.classList.add('${size.size}');", null
            )
        }
    }

    /** Shows the audio bar when the shown chapter has audio. */
    fun refreshAudioControls() {
        audioControls.visible = spine.getOrNull(currentChapterIndex)?.properties?.contains("media-overlay") == true
    }
}

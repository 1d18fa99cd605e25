/*
 * Shows a horizontal row of books under a caption. ShelfView inflates its layout, reads the
 * caption from XML attributes and passes a Shelf's books to ShelfAdapter. The adapter uses
 * DownloadViewHolder for MyBook entries and BookViewHolder for every other book. DiffCallback
 * turns a changed lastReadTime into a ReadPosition payload, so only the progress bar is redrawn.
 * DownloadViewHolder registers itself as an observer of a FileDownloader2 for the book's file,
 * updates its buttons when the status changes, and unregisters in unbind when it is recycled.
 * openBook checks a remote "library" flag and the paywall before it cancels, opens or starts a
 * download.
 */
package ir.caldenix.reader.ui.view

import app.account.UserAccount
import app.ui.actions.NavigationClickListener
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import databinding.ShelfViewBinding
import app.dialog.BrowserLauncher
import app.ui.callbacks.PlacementClickHandler
import app.routing.AppGson
import app.routing.StorageDirs
import databinding.BookItemBinding
import databinding.DownloadItemBinding
import downloads.DownloadClickListener
import errors.ErrorIntentFactory
import app.feature.FeatureFlags
import app.feature.FeatureMessageTracker
import ir.caldenix.data.FileDownloader2
import ir.caldenix.data.FileDownloader2.DownloadObserver
import ir.caldenix.data.FileDownloader2.DownloadStatus
import ir.caldenix.reader.R
import java.io.File
import listeners.ActionClickListener
import app.listeners.TaggedClickListener
import menu.MenuBottomSheet
import menu.MenuSheet
import reader.model.Book
import reader.model.MyBook
import reader.model.ReadPosition
import reader.model.Shelf
import book.detail.BookOptionsSheet
import reading.ReaderNavigator
import recycler.BindableViewHolder
import recycler.SpacingItemDecoration
import app.remoteconfig.Library
import reader.model.ReadRecord
import app.locale.LocaleConfig
import app.locale.TextFormatter
import app.toast.ToastUtils

/**
 * binding and adapter are vals assigned only in the two-argument constructor, and the one-argument
 * constructor delegates to it, so every instance has both.
 */
class ShelfView : ConstraintLayout {

    private val handler = Handler(Looper.getMainLooper())
    val binding: ShelfViewBinding
    val adapter: ShelfAdapter

    constructor(context: Context) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        // The layout is inflated with this view as its attached parent, which is why the binding
        // below can bind to this view directly.
        LayoutInflater.from(context)
            .inflate(R.layout.view_shelf, this)

        binding = ShelfViewBinding.bind(this)
        adapter = ShelfAdapter(context)

        val array = context.obtainStyledAttributes(attrs, R.styleable.ShelfView, 0, 0)
        // Index 0 is the first attribute of the ShelfView styleable. If that attribute is missing,
        // getString returns null and the caption stays empty until showShelf sets it.
        binding.caption.text = array.getString(0)
        // The TypedArray must not be read after it is recycled, so the caption is copied out
        // first.
        array.recycle()

        with(binding.recyclerView) {
            // reverseLayout is true, so the first book is placed at the end edge and later books
            // follow from there.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true)
            adapter = this@ShelfView.adapter
            // Only the first argument gets a value, the shelf_padding_start dimension; the other
            // three are zero.
            addItemDecoration(
                SpacingItemDecoration(
                    context.resources.getDimensionPixelSize(R.dimen.shelf_padding_start), 0, 0, 0
                )
            )
        }
    }

    /**
     * The listener goes on captionLayout, the container, so the whole caption area responds to
     * taps, not just the text.
     */
    fun setOnCaptionClickListener(listener: OnClickListener) {
        binding.captionLayout.setOnClickListener(listener)
    }

    /**
     * The caption is always replaced. If books is null or empty, the loading view and the current
     * list stay as they were.
     */
    fun <B : Book> showShelf(shelf: Shelf<B>) {
        binding.caption.text = shelf.titleL1
        if (!shelf.books.isNullOrEmpty()) {
            binding.loading.showContent()
            // submitList diffs the wrapped array against the current list with DiffCallback. No
            // commit callback is passed.
            adapter.submitList(shelf.books.asList(), null)
        }
    }

    class ShelfAdapter(
        val context: Context
    ) : ListAdapter<Book, RecyclerView.ViewHolder>(ShelfAdapter.DiffCallback) {

        private val inflater: LayoutInflater by lazy { LayoutInflater.from(context) }

        /**
         * Type 2 marks a MyBook, the user's own copy with a file and reading progress.
         * onCreateViewHolder maps any other value to BookViewHolder.
         */
        override fun getItemViewType(position: Int): Int {
            val book = getItem(position)
            return if (book is MyBook) 2 else 1
        }

        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val book = getItem(position)
            (holder as BindableViewHolder<Book>).bind(position, book)
        }

        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
            payloads: List<Any>
        ) {
            // This unchecked cast holds because onCreateViewHolder only creates BookViewHolder or
            // DownloadViewHolder.
            holder as BindableViewHolder<Book>
            // Only the last payload counts; earlier payloads merged into the same update are
            // ignored.
            val payload = payloads.lastOrNull()
            if (payload is ReadPosition) {
                if (holder is DownloadViewHolder) {
                    // The book comes from the tag set by the previous bind, not from getItem. Its
                    // lastReadPosition is then updated in place, so a later full bind of that
                    // object shows the new position.
                    val book = holder.itemView.getTag(R.id.tag_data) as Book
                    holder.updateProgress(
                        book,
                        payload,
                        animate = true
                    )
                    (book as? MyBook)?.lastReadPosition = payload
                }
                // A ReadPosition payload never triggers a full rebind, not even for
                // BookViewHolder, which has no progress to redraw.
                return
            }

            // With no payload, or a payload of another type, the row is fully rebound.
            val book = getItem(position)
            holder.bind(position, book)
        }

        /**
         * Every recycled holder is unbound, which lets DownloadViewHolder detach from its
         * downloader.
         */
        @Suppress("UNCHECKED_CAST") override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            (holder as BindableViewHolder<Book>).unbind()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                2 -> inflater.inflate(R.layout.item_shelf_download, parent, false).let(::DownloadViewHolder)
                else -> inflater.inflate(R.layout.item_shelf_book, parent, false).let(::BookViewHolder)
            }
        }

        object DiffCallback : DiffUtil.ItemCallback<Book>() {

            override fun areItemsTheSame(oldItem: Book, newItem: Book): Boolean {
                // Identity is the id alone, so DiffUtil can treat a book whose fields changed as a
                // move or change rather than a removal plus an insertion.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Book, newItem: Book): Boolean {
                // For two MyBook items only id and lastReadTime are compared, so changes to other
                // fields cause no rebind. Any other pair uses equals.
                return if (oldItem is MyBook && newItem is MyBook) {
                    oldItem.id == newItem.id && oldItem.lastReadTime == newItem.lastReadTime
                } else {
                    oldItem == newItem
                }
            }

            /**
             * This runs when contents differ. Example: same id, old lastReadTime 100, new 200
             * gives the new lastReadPosition. If that position is null, the result is null and
             * onBindViewHolder does a full bind.
             */
            override fun getChangePayload(oldItem: Book, newItem: Book): Any? {
                if (oldItem.id == newItem.id) {
                    if (oldItem is MyBook && newItem is MyBook) {
                        if (oldItem.lastReadTime != newItem.lastReadTime) {
                            return newItem.lastReadPosition
                        }
                    }
                }
                return null
            }
        }
    }

    class BookViewHolder(
        itemView: View
    ) : BindableViewHolder<Book>(itemView) {

        val binding: BookItemBinding = BookItemBinding.bind(itemView)

        init {
            // Taps on the whole row go to PlacementClickHandler, which is given this holder and
            // the item view.
            itemView.setOnClickListener(PlacementClickHandler(2, itemView, this))
        }

        override fun bind(position: Int, data: Book) {
            binding.cover.loadCover(data.cover)

            val accent = data.audioAccent
            // Only the listed spellings match. For example "Uk" or null falls into else and hides
            // the icon.
            when ((accent)) {
                "BR", "br",
                "UK", "uk" -> binding.accentImage.apply {
                    visibility = View.VISIBLE
                    setImageResource(R.drawable.ic_accent_uk)
                }
                "US", "us" -> binding.accentImage.apply {
                    visibility = View.VISIBLE
                    setImageResource(R.drawable.ic_accent_us)
                }
                else -> binding.accentImage.apply {
                    visibility = View.GONE
                }
            }

            val level = data.level
            binding.level.text = level
            // Visibility is decided from the text after it is set, so a null or empty level hides
            // the view.
            binding.level.visibility = if (TextUtils.isEmpty(binding.level.text)) View.GONE else View.VISIBLE

            binding.titleFa.text = data.titleL1
            binding.titleEn.text = data.title
            // These tags make the holder, the bound book and its position available from the view
            // to the click listeners.
            itemView.tag = this
            itemView.setTag(R.id.tag_data, data)
            itemView.setTag(R.id.tag_position, position)
        }
    }

    @SuppressLint("RestrictedApi")
    class DownloadViewHolder(
        itemView: View
    ) : BindableViewHolder<Book>(itemView), DownloadObserver {

        var download: FileDownloader2? = null
        val binding: DownloadItemBinding = DownloadItemBinding.bind(itemView)

        init {
            // Four separate listeners cover the row, the cancel button, the action area and the
            // action button, and each is given this holder.
            itemView.setOnClickListener(NavigationClickListener(2, itemView, this))
            binding.cancelButton.setOnClickListener(TaggedClickListener(1, itemView, this))
            binding.actionLayout.setOnClickListener(ActionClickListener(this, 6))
            binding.actionButton.setOnClickListener(DownloadClickListener(itemView, this))
        }

        override fun bind(position: Int, data: Book) {
            // This cast throws unless the item is a MyBook. The adapter sends only MyBook items to
            // this holder through view type 2.
            data as MyBook
            itemView.getTag(R.id.tag_data)

        binding.cover.loadCover(data.cover)

        val accent = data.audioAccent
            when ((accent)) {
                "BR", "br",
                "UK", "uk" -> binding.accentImage.apply {
                    visibility = View.VISIBLE
                    setImageResource(R.drawable.ic_accent_uk)
                }
                "US", "us" -> binding.accentImage.apply {
                    visibility = View.VISIBLE
                    setImageResource(R.drawable.ic_accent_us)
                }
                else -> binding.accentImage.apply {
                    visibility = View.GONE
                }
            }

        val level = data.level
        binding.levelView.text = level
        binding.levelView.visibility = if (TextUtils.isEmpty(binding.levelView.text)) View.GONE else View.VISIBLE

        binding.titleFaView.text = data.titleL1
        binding.titleEnView.text = data.title

        // animate is false, so a rebind jumps straight to the stored position. Only payload
        // updates animate.
        updateProgress(data, data.lastReadPosition, animate = false)

        // The downloader is swapped only when the file id changes, so rebinding the same book
        // keeps its registration. If there is no downloader and no file, both sides are null and
        // nothing changes.
        if (download?.fileName != data.bookFile?.id) {
            download?.unregisterObserver(this)
            download = null
            // The action button stays hidden unless the book has a file to download or open.
            binding.actionButton.visibility = View.INVISIBLE
            val fileInfo = data.bookFile
            if (fileInfo != null) {
                val downloader = FileDownloader2.getInstance(fileInfo.id)
                downloader.extension = fileInfo.extension
                downloader.directory = File(StorageDirs.externalFilesDir(itemView.context, null), "books")
                download = downloader
                // After registration, onStatusChanged and onFailure drive this row's buttons and
                // messages.
                downloader.registerObserver(this)
                binding.actionButton.visibility = View.VISIBLE
            }
        }

        itemView.tag = this
        itemView.setTag(R.id.tag_data, data)
        itemView.setTag(R.id.tag_position, position)
    }

        override fun unbind() {
            // Unregistering stops a recycled holder from reacting to the previous book's download.
            download?.unregisterObserver(this)
            download = null
        }

        fun updateProgress(
            data: Book,
            readPosition: ReadPosition?,
            animate: Boolean
        ) {
            // Plain Book rows have no progress, so the method does nothing for them.
            if (data !is MyBook) return
            binding.downloadProgress.setProgressCompat(readPosition?.progress ?: 0, animate)
            // The percentage is read back from the indicator instead of from readPosition, so a
            // null position shows 0%.
            binding.percentView.text = "${binding.downloadProgress.progress}%"

            // Example: progress 40 and 5000 words give (60 / 100) * 5000 / 100 = 30. The value is
            // truncated to an Int for the remaining_time string.
            val remainingTimeInSeconds = (100 - binding.downloadProgress.progress) / 100f * data.getTotalWordsCount() / 100
            val remainingTime = itemView.context.getString(R.string.remaining_time, remainingTimeInSeconds.toInt())
            binding.progressText.text = TextFormatter.localize(remainingTime, LocaleConfig.defaultLanguage)
        }

        fun openBook(data: MyBook, state: DownloadStatus) {
            val featureFlag = FeatureFlags.instance.getFlag("library")
            // A missing flag, a missing stateValue or JSON that fails to parse all give null, and
            // a null library does not block reading.
            val library = featureFlag?.stateValue?.let { stateValue ->
                runCatching { AppGson.fromJson(Library::class.java, stateValue) }.getOrNull()
            }
            // Only an explicit false blocks. The message is opened and marked seen, and the method
            // returns even if there is no message.
            if (library?.readingEnabled == false) {
                library.message?.let {
                    BrowserLauncher.open(itemView.context, it)
                    FeatureMessageTracker.forKey("placement_test").markSeen(it.id)
                }
                return
            }
            if (!data.isFree) {
                // The paywall call is made only for non-free books. When it returns false, nothing
                // else happens.
                if (!UserAccount.getInstance().showPaywallIfNeeded(itemView.context as FragmentActivity, "VitrineFragment", Bundle().apply { putString("book", data.id) })) {
                    return
                }
            }
            // With no downloader, which is the case when the book has no file, the state is
            // ignored.
            download?.run {
                when (state) {
                    DownloadStatus.DOWNLOADING -> {
                        cancel()
                    }
                    DownloadStatus.AVAILABLE -> ReaderNavigator.open(
                        itemView.context,
                        uri.path!!,
                        data.id,
                        data.cover,
                        data.title,
                        data.audioFilesMap,
                        data.lastReadPosition?.run {
                            ReadRecord(
                                data.id,
                                chapterId,
                                chapterHref,
                                chapterIndex,
                                usingId,
                                value,
                                playPosition,
                                progress
                            )
                        }
                    )
                    // An unavailable file starts downloading. Later changes reach this holder
                    // through onStatusChanged.
                    DownloadStatus.UNAVAILABLE -> start()
                }
            }
        }

        override fun onStatusChanged(
            file: FileDownloader2,
            state: DownloadStatus
        ) {
            when (state) {
                DownloadStatus.DOWNLOADING -> {
                    binding.actionButton.visibility = View.INVISIBLE
                    binding.cancelButton.visibility = View.VISIBLE
                    binding.progressIndicator.run {
                        visibility = View.VISIBLE
                        // The track is made as thick as the indicator is tall. Before layout the
                        // height is 0.
                        trackThickness = height
                        progress = download?.task?.progress ?: 0
                        // If there is no task or its progress is 0, the indicator switches to
                        // indeterminate mode.
                        isIndeterminate = progress == 0
                    }
                }
                else -> {
                    // Any status other than DOWNLOADING shows the action button: "open" for
                    // AVAILABLE and "download" otherwise.
                    binding.actionButton.setText(
                        if (state == DownloadStatus.AVAILABLE) R.string.open else R.string.download
                    )
                    binding.actionButton.visibility = View.VISIBLE
                    binding.cancelButton.visibility = View.INVISIBLE
                    binding.progressIndicator.visibility = View.INVISIBLE
                }
            }

            // The last status is stored on the action button, which is where DownloadClickListener
            // is attached.
            binding.actionButton.setTag(R.id.tag_download_status, state)
        }

        override fun onFailure(e: Exception) {
            // ErrorIntentFactory turns the failure into a message that is shown as a short toast.
            ToastUtils.showShortText(
                itemView.context,
                ErrorIntentFactory.messageFor(itemView.context, e)
            )
        }

        /**
         * state is captured when the listener is built. A menu choice acts on that status, not on
         * the downloader's current one.
         */
        class BookMenuListener(
            private val holder: DownloadViewHolder,
            private val book: MyBook,
            private val state: DownloadStatus,
            private val view: View
        ) : MenuSheet.Listener() {

            override fun onMenuItemClick(bottomSheet: MenuBottomSheet, item: MenuItem) {
                // The sheet is dismissed before any action, so it closes even when the chosen item
                // does nothing.
                bottomSheet.dismiss()
                when (item.itemId) {
                    R.id.download, R.id.open -> holder.openBook(book, state)
                    // Book options are offered only for books that have a file. Otherwise the
                    // account item does nothing.
                    R.id.account -> if (book.bookFile != null) {
                        val activity = view.context as FragmentActivity
                        val bookId = book.id
                        val fileInfo = book.bookFile
                        val manager = activity.supportFragmentManager
                        // Show the options sheet only once
                        if (manager.findFragmentByTag("k") == null) {
                            val sheet = BookOptionsSheet()
                            val bundle = Bundle()
                            bundle.putString("book", bookId)
                            bundle.putSerializable("file_info", fileInfo)
                            sheet.arguments = bundle
                            // The sheet is shown under the same tag that the check above looks up,
                            // so a second tap while it is open finds it and shows nothing.
                            sheet.show(manager, "k")
                        }
                    }
                }
            }
        }
    }
}

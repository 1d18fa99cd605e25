/*
 * Shows the detail screen for one book and starts reading it. The book id comes from the fragment
 * arguments, either inside a JSON book or as a plain id, and it keys a BookViewModel. onCreateView
 * looks up every view by id, builds the binding by hand, registers listeners and observes the view
 * model's LiveData, whose handlers call back into this fragment. bindBook fills the header from a
 * Book, and can run before the view model has loaded anything. openBook checks a remote switch and
 * the paywall, then either opens the reader on the downloaded file or marks a download as pending.
 */
package book.detail

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.android.material.textfield.TextInputEditText

import androidx.viewbinding.ViewBindings
import androidx.core.view.ViewCompat
import app.account.UserAccount
import app.ui.actions.DispatchFunction
import app.ui.callbacks.StateResultHandler
import app.databinding.BookDetailBinding
import app.dialog.BrowserLauncher
import app.feature.FeatureFlags
import app.feature.FeatureMessageTracker
import handlers.TextChangeHandler
import app.image.loader.WindowInsetsUtils
import app.listeners.ActionHandler
import app.listeners.DispatchClickListener
import app.listeners.LambdaDispatcher
import reader.model.Book
import reader.model.DetailedBook
import reader.model.ReadRecord
import reading.ReaderNavigator
import app.remoteconfig.Library
import app.content.store.BookStateHandler
import app.content.store.ComposeActionHandler
import strings.StringCipher
import app.state.ChangeTracker
import app.routing.AppGson
import app.routing.StorageDirs
import app.reader.viewmodel.BookViewModel
import app.reader.viewmodel.addToMyBook
import ir.caldenix.R
import ir.caldenix.base.view.BadgeView
import ir.caldenix.core.ui.image.CropImageView
import ir.caldenix.core.ui.text.AppTextView
import ir.caldenix.data.FileDownloader2
import ir.caldenix.data.FileDownloader2.DownloadStatus
import ir.caldenix.reader.ui.BooksActivity
import ir.caldenix.reader.ui.view.CoverView
import ir.caldenix.ui.loading.LoadingView
import java.io.File

class BookFragment : Fragment() {
    /**
     * Set in onAttach, so it can be used from onCreate onward; the cast fails at once if the host
     * activity is not a BooksActivity.
     */
    internal lateinit var activity: BooksActivity
    /**
     * Built in onCreateView and never cleared, so after onDestroyView it still points at the old
     * views until the next onCreateView replaces it.
     */
    lateinit var binding: BookDetailBinding
    lateinit var bookViewModel: BookViewModel
    lateinit var bookId: String
    /**
     * Null until either the "book" argument is parsed or bindBook is called with data from the
     * view model.
     */
    var book: Book? = null
    var button: MaterialButton? = null
    /**
     * Set to true by openBook when the file is not yet available, so other code can open the book
     * once the download finishes.
     */
    var pendingDownload = false
    /**
     * Kept as a field so the same instance added to the app bar can be removed again in onDestroyView().
     */
    private val appBarOffsetListener = TitleFadeListener(this)
    /**
     * Wraps the text handler so the watcher below can forward to it; the second argument is passed
     * through as is.
     */
    private val textChangeHandler = TextChangeHandler(this, 2)
    /**
     * Only afterTextChanged does anything, so the handler sees the whole edited text once per
     * change.
     */
    private val inputWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) { textChangeHandler(s) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // requireActivity() is valid here because onAttach runs after the fragment has a host.
        activity = requireActivity() as BooksActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A serialized Book may be passed so the header can be drawn before any network data
        // arrives.
        val bookJson = arguments?.getString("book")
        book = if (bookJson != null)
            AppGson.fromJson(Book::class.java, bookJson)
        else null

        // The id from the parsed book wins; the plain "book_id" argument is used only when no book
        // JSON was given.
        val bookId = book?.id
            ?: arguments?.getString("book_id")

        // Throws IllegalArgumentException when neither argument supplied an id, so every later use
        // of bookId can assume it is set.
        this.bookId = requireNotNull(bookId)

        val factory = BookViewModel.Factory(this.bookId)
        // The provider is scoped to this fragment and the instance is stored under the book id, so
        // the same view model comes back after a configuration change.
        bookViewModel = ViewModelProvider(this, factory).get(
            this.bookId, BookViewModel::class.java
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false because the fragment manager adds the returned view
        // itself.
        val root: View = inflater.inflate(R.layout.fragment_book_detail, container, false)

        // Find views

        val btnFreeBook = requireChild<MaterialCardView>(root, R.id.btn_free_book)
        val appBar = requireChild<AppBarLayout>(root, R.id.app_bar)
        // Lookups whose results are not kept still fail fast with a NullPointerException naming
        // the id when the layout lacks that view.
        requireChild<FlexboxLayout>(root, R.id.flexbox)
        requireChild<Barrier>(root, R.id.barrier1)
        requireChild<Barrier>(root, R.id.barrier2)
        requireChild<ConstraintLayout>(root, R.id.constraint_layout)
        val btnFinish = requireChild<MaterialButton>(root, R.id.btn_finish)
        val btnIgnore = requireChild<MaterialButton>(root, R.id.btn_ignore)
        val btnNextStep = requireChild<MaterialButton>(root, R.id.btn_next_step)
        val btnPause = requireChild<MaterialButton>(root, R.id.btn_pause)
        val btnPlayAudio = requireChild<MaterialButton>(root, R.id.btn_play_audio)
        requireChild<CollapsingToolbarLayout>(root, R.id.collapsing_toolbar)
        // The layout's root must be a CoordinatorLayout; any other root type throws
        // ClassCastException here.
        val coordinatorLayout = root as CoordinatorLayout

        val bottomStatus = requireChild<LinearLayout>(root, R.id.bottom_status)
        val viewBottomReady = requireChild<View>(root, R.id.view_bottom_ready)
        // These four views are searched below view_bottom_ready, not from the root, so they must
        // be its descendants.
        requireChild<MaterialButton>(viewBottomReady, R.id.btn_ready)
        requireChild<Guideline>(viewBottomReady, R.id.guideline_half)
        requireChild<LinearProgressIndicator>(viewBottomReady, R.id.ready_progress)
        requireChild<TextView>(viewBottomReady, R.id.txt_ready)
        // A bare cast used only as a check: it throws unless view_bottom_ready is a LinearLayout.
        viewBottomReady as LinearLayout

        val downloadSpinner = requireChild<CircularProgressIndicator>(root, R.id.download_spinner)
        val downloadProgress = requireChild<LinearProgressIndicator>(root, R.id.download_progress)
        val inputField = requireChild<TextInputEditText>(root, R.id.input_field)
        val loadingView = requireChild<LoadingView>(root, R.id.loading_view)
        requireChild<LinearLayout>(root, R.id.info_layout)
        requireChild<Guideline>(root, R.id.guideline_half)
        val imgCover = requireChild<ShapeableImageView>(root, R.id.img_cover)
        requireChild<ImageView>(root, R.id.img_background)
        val cropView = requireChild<CropImageView>(root, R.id.crop_view)
        val coverView = requireChild<CoverView>(root, R.id.cover_view)
        val btnLiked = requireChild<ShapeableImageView>(root, R.id.btn_liked)
        val linkProgress = requireChild<CircularProgressIndicator>(root, R.id.link_progress)
        val linkRoot = requireChild<MaterialCardView>(root, R.id.link_root)
        val linkText = requireChild<ConstraintLayout>(root, R.id.link_text)
        val cardReadBook = requireChild<MaterialCardView>(root, R.id.card_read_book)
        val progressBar = requireChild<LinearProgressIndicator>(root, R.id.progress_bar)
        val progressCard = requireChild<LinearLayout>(root, R.id.progress_card)
        val progressRow = requireChild<LinearLayout>(root, R.id.progress_row)

        requireChild<CircularProgressIndicator>(root, R.id.description_progress)
        val descriptionSkeleton = requireChild<ShimmerFrameLayout>(root, R.id.description_skeleton)

        val sharePrice = requireChild<AppTextView>(root, R.id.share_price)
        val flexLayout = requireChild<FlexboxLayout>(root, R.id.flex_layout)
        val toolbar = requireChild<MaterialToolbar>(root, R.id.toolbar)
        val authorText = requireChild<TextView>(root, R.id.author_text)
        val txtBookLevel = requireChild<TextView>(root, R.id.txt_book_level)
        val txtBookWriter = requireChild<AppTextView>(root, R.id.txt_book_writer)
        val txtBuy = requireChild<AppTextView>(root, R.id.txt_buy)
        val txtBuyFree = requireChild<BadgeView>(root, R.id.txt_buy_free)
        val txtBuyText = requireChild<BadgeView>(root, R.id.txt_buy_text)
        val txtCurrency = requireChild<AppTextView>(root, R.id.txt_currency)
        requireChild<TextView>(root, R.id.txt_extra)
        val txtFinished = requireChild<AppTextView>(root, R.id.txt_finished)
        val txtFreeBook = requireChild<AppTextView>(root, R.id.txt_free_book)
        val txtLiked = requireChild<TextView>(root, R.id.txt_liked)
        val categoryText = requireChild<TextView>(root, R.id.title)
        val progressText = requireChild<AppTextView>(root, R.id.progress_text)
        val txtPercent = requireChild<AppTextView>(root, R.id.txt_percent)
        val txtProgress = requireChild<AppTextView>(root, R.id.txt_progress)
        val txtReadBook = requireChild<AppTextView>(root, R.id.txt_read_book)
        val txtTitle = requireChild<LinearLayout>(root, R.id.txt_title)
        requireChild<LinearLayout>(root, R.id.title_row)
        binding = BookDetailBinding(
            coordinatorLayout,
            btnFreeBook,
            appBar,
            btnFinish,
            btnIgnore,
            btnNextStep,
            btnPause,
            btnPlayAudio,
            bottomStatus,
            downloadSpinner,
            downloadProgress,
            inputField,
            loadingView,
            imgCover,
            cropView,
            coverView,
            btnLiked,
            linkProgress,
            linkRoot,
            linkText,
            cardReadBook,
            progressBar,
            progressCard,
            progressRow,
            descriptionSkeleton,
            sharePrice,
            flexLayout,
            toolbar,
            authorText,
            txtBookLevel,
            txtBookWriter,
            txtBuy,
            txtBuyFree,
            txtBuyText,
            txtCurrency,
            txtFinished,
            txtFreeBook,
            txtLiked,
            categoryText,
            progressText,
            txtPercent,
            txtProgress,
            txtReadBook,
            txtTitle
        )
        // These views are not part of the constructor and are assigned to the binding's writable
        // properties right after it is built.
        binding.uniqueWordsView = requireChild(root, R.id.unique_words_view)
        binding.tagsLayout = requireChild(root, R.id.tags_layout)
        binding.searchButton = requireChild(root, R.id.send_review_button)
        binding.moreReviewsButton = requireChild(root, R.id.more_reviews_button)
        binding.actionsLayout = requireChild(root, R.id.reviews_layout)


        // سایر تنظیمات مثل listener ها

        appBar.addOnOffsetChangedListener(appBarOffsetListener)

        // The navigation icon's click goes through a shared click dispatcher, selected by the
        // number it is given.
        toolbar.setNavigationOnClickListener(DispatchClickListener(this, 7))

        // The watcher stays registered until onDestroyView, which removes the same instance.
        inputField.addTextChangedListener(inputWatcher)

        // When a Book came in the arguments, the header is drawn straight away instead of waiting
        // for the view model.
        book?.let { bindBook(it) }


        // Passed to the book state handler below so that handler can change this bottom view.
        val readingPositionView = binding.coordinatorLayout.findViewById<View>(R.id.view_bottom_ready)

        // مشاهده LiveData ها
        with(bookViewModel) {
            // Every observer uses viewLifecycleOwner, so each is removed when the view is
            // destroyed and a recreated view does not get double callbacks.
            bookLiveData.observe(viewLifecycleOwner, BookStateHandler(1, this@BookFragment, readingPositionView)::invoke)
            bookErrorLiveData.observe(viewLifecycleOwner, DispatchFunction(this@BookFragment, 3)::invoke)
            readingPositionLiveData.observe(viewLifecycleOwner, LambdaDispatcher(this@BookFragment, 4)::invoke)
            pageLiveData.observe(viewLifecycleOwner, StateResultHandler(this@BookFragment, 2)::invoke)
            likedLiveData.observe(viewLifecycleOwner, ActionHandler(this@BookFragment, 3)::invoke)
            statusLiveData.observe(viewLifecycleOwner, ComposeActionHandler(this@BookFragment, 1)::invoke)
        }

        // Returns the same root that was inflated, now reached through the binding.
        return binding.coordinatorLayout
    }

    // Looks a view up below the given parent and fails like a generated view binding when it is missing
    private fun <T : View> requireChild(parent: View, id: Int): T =
        ViewBindings.findChildViewById<T>(parent, id)
            ?: throw NullPointerException(
                "Missing required view with ID: " + parent.resources.getResourceName(id)
            )


    /**
     * Mirrors the registrations in onCreateView so the old views hold no listeners that refer back
     * to this fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the listener added in onCreateView.
        binding.appBar.removeOnOffsetChangedListener(appBarOffsetListener)
        binding.inputField.removeTextChangedListener(inputWatcher)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from the reader, so the shown reading position
        // picks up progress made there.
        bookViewModel.reloadReadingPosition()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Applies the window insets to the expanded toolbar before the transition starts.
        WindowInsetsUtils.applyExpandedToolbarInsets(activity, binding.toolbar)
        // The enter transition waits until the views have been laid out, so the shared cover can
        // be matched to its final place.
        postponeEnterTransition()
        sharedElementEnterTransition = ChangeTracker()
        // The listener goes on the parent view, whose tree observer is used both to add and to
        // remove it.
        val group = view.parent as ViewGroup
        // One-shot listener on the parent: it removes itself on the first pre-draw, so startPostponedEnterTransition() runs
        // once. Returning true lets that frame draw.
        group.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                group.viewTreeObserver.removeOnPreDrawListener(this)
                startPostponedEnterTransition()
                return true
            }
        })
    }

    /**
     * Can be called before the view model delivers data (from onCreateView) and again later with
     * fresh data; each call overwrites the header views and the stored book.
     */
    fun bindBook(bookModel: Book) {
        book = bookModel

        binding.coverView.loadCover(bookModel.cover)


        val ctx = activity

        // The Glide request loads a drawable built from the cover's file path; when the book has
        // no cover, the path passed is the string returned by StringCipher.decrypt.
        val requestBuilder = Glide.with(ctx).load(
            BitmapDrawable(
                resources,
                if (bookModel.cover != null) bookModel.cover!!.filePath
                else StringCipher.decrypt(
                    23, 64,
                    ",CFSMX.St,yDo}?^xaadkAkBkqj[VsjZaet-kCaejZaeR4afo}j?kCo}a#ayjYj]kWfiaejYaeyDjuaekCV@"
                )
            )
        )

        // The loaded image goes to the crop view, while coverView gets the cover through its own
        // loader above.
        requestBuilder.into(binding.cropView)

        val titleFa = bookModel.titleL1
        // The titleL1 field goes into progressText, while the category goes into categoryText.
        binding.progressText.text = titleFa

        val category = bookModel.category

        binding.categoryText.apply {
            setText(category)
        }

        // Only the first author is shown, trimmed; a null or empty list gives null.
        val joinedText = bookModel.authors?.getOrNull(0)?.trim()

        // TextUtils.isEmpty is true for null and for an empty string, so a list like [" "] trims
        // to "" and hides the view, while ["  X "] gives "By X" and shows it.
        val isEmpty = TextUtils.isEmpty(joinedText)
        val visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.authorText.visibility = visibility

        // Sets the text for the author
        binding.authorText.text = "By " + joinedText


        // Sets the toolbar title
        binding.toolbar.title = binding.categoryText.text

        // Sets transition name to "img_cover_" + the book's id
        val transitionName = "img_cover_" + bookModel.id
        // A shared element transition pairs views by name, so for book id 42 the name
        // "img_cover_42" must equal the name set on the cover view of the screen that opened this
        // one.
        ViewCompat.setTransitionName(
            binding.coverView,
            transitionName
        )

    }

    /**
     * Called with the detailed book, which may be null, and its current download status; the
     * remote switch and paywall can both end the call before anything opens.
     */
    fun openBook(bookModel: DetailedBook?, downloadStatus: DownloadStatus) {
        // The library can be switched off remotely; its message is shown instead
        val config = FeatureFlags.instance.getFlag("library")?.stateValue
        // A flag value that does not parse as Library gives null, and reading then goes on as if
        // no switch were set.
        val library: Library? = config?.let {
            try {
                AppGson.fromJson(Library::class.java, it)
            } catch (t: Throwable) {
                null
            }
        }
        // When reading is disabled the call returns even if there is no message to show.
        if (library != null && !library.readingEnabled) {
            library.message?.let { message ->
                BrowserLauncher.open(activity, message)
                // The message id is marked as seen under the fixed key "placement_test".
                FeatureMessageTracker.forKey("placement_test").markSeen(message.id)
            }
            return
        }
        // Free books skip the paywall; a null book is treated as paid.
        if (bookModel == null || !bookModel.isFree) {
            // showPaywallIfNeeded returns false when access is blocked, and then nothing opens;
            // the bundle carries the detailed book's id, or the fragment's id when the book is
            // null.
            val account = UserAccount.holder.get()
            if (!account.showPaywallIfNeeded(activity, "BookFragment", Bundle().apply {
                    putString("book", bookModel?.id ?: bookId)
                })) {
                return
            }
        }
        when (downloadStatus) {
            // The book is added to the user's list before opening; with no bookFile nothing else
            // happens.
            DownloadStatus.AVAILABLE -> {
                bookViewModel.addToMyBook()
                bookModel?.bookFile?.let { bookFile ->
                    val fileDownloader = FileDownloader2.getInstance(bookFile.id)
                    fileDownloader.setExtension(bookFile.extension)
                    fileDownloader.setDirectory(File(StorageDirs.externalFilesDir(activity, null), "books"))
                    // The last saved reading position, when present, becomes a ReadRecord so the
                    // reader can resume there; with none, null is passed.
                    ReaderNavigator.open(
                        activity,
                        fileDownloader.uri.path!!,
                        bookModel.id,
                        bookModel.cover,
                        bookModel.title,
                        bookModel.audioFilesMap,
                        bookViewModel.readingPositionLiveData.value?.let { position ->
                            ReadRecord(
                                bookModel.id,
                                position.chapterId,
                                position.chapterHref,
                                position.chapterIndex,
                                position.usingId,
                                position.value,
                                position.playPosition,
                                position.progress
                            )
                        }
                    )
                }
            }
            else -> {
                // Any status other than AVAILABLE marks the download as pending.
                pendingDownload = true
                // Only when the error LiveData holds UNAVAILABLE is the book added and
                // bookDatabase started; the safe call skips the start when bookDatabase is null.
                if (bookViewModel.bookErrorLiveData.value?.data == DownloadStatus.UNAVAILABLE) {
                    bookViewModel.addToMyBook()
                    bookViewModel.bookDatabase?.start()
                }
            }
        }
    }
}

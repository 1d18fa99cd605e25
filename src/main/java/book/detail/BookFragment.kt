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
    internal lateinit var activity: BooksActivity
    lateinit var binding: BookDetailBinding
    lateinit var bookViewModel: BookViewModel
    lateinit var bookId: String
    var book: Book? = null
    var button: MaterialButton? = null
    var pendingDownload = false
    /**
     * Kept as a field so the same instance added to the app bar can be removed again in onDestroyView().
     */
    private val appBarOffsetListener = TitleFadeListener(this)
    private val textChangeHandler = TextChangeHandler(this, 2)
    private val inputWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        // Only the finished text is forwarded; the before and during callbacks do nothing.
        override fun afterTextChanged(s: Editable?) { textChangeHandler(s) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host where k0() is not a BooksActivity fails here with
        // ClassCastException.
        activity = requireActivity() as BooksActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bookJson = arguments?.getString("book")
        // Parsing only runs when a "book" argument exists. Without it, book stays null and
        // bindBook is skipped when the view is created.
        book = if (bookJson != null)
            AppGson.fromJson(Book::class.java, bookJson)
        else null

        // The id comes from the parsed book when one was passed, and falls back to the "book_id"
        // argument otherwise. If neither is present, requireNotNull throws
        // IllegalArgumentException.
        val bookId = book?.id
            ?: arguments?.getString("book_id")

        this.bookId = requireNotNull(bookId)

        // The factory is built with the same bookId that is passed alongside the class below.
        val factory = BookViewModel.Factory(this.bookId)
        bookViewModel = ViewModelProvider(this, factory).get(
            this.bookId, BookViewModel::class.java
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root: View = inflater.inflate(2131558541, container, false)

        // Find views

        val btnFreeBook = requireChild<MaterialCardView>(root, 2131361843)
        val appBar = requireChild<AppBarLayout>(root, 2131361950)
        // The result is discarded, but the lookup still throws at inflation if the layout lacks
        // this view.
        requireChild<FlexboxLayout>(root, 2131361981)
        requireChild<Barrier>(root, 2131361994)
        requireChild<Barrier>(root, 2131361996)
        requireChild<ConstraintLayout>(root, 2131362010)
        val btnFinish = requireChild<MaterialButton>(root, 2131362045)
        val btnIgnore = requireChild<MaterialButton>(root, 2131362056)
        val btnNextStep = requireChild<MaterialButton>(root, 2131362070)
        val btnPause = requireChild<MaterialButton>(root, 2131362084)
        val btnPlayAudio = requireChild<MaterialButton>(root, 2131362097)
        requireChild<CollapsingToolbarLayout>(root, 2131362165)
        // The inflated layout's root must itself be a CoordinatorLayout, or this cast throws.
        val coordinatorLayout = root as CoordinatorLayout

        val bottomStatus = requireChild<LinearLayout>(root, 2131362235)
        val viewBottomReady = requireChild<View>(root, 2131362236)
        // These are searched under viewBottomReady, not root, so they must be its descendants.
        requireChild<MaterialButton>(viewBottomReady, 2131362085)
        requireChild<Guideline>(viewBottomReady, 2131362441)
        requireChild<LinearProgressIndicator>(viewBottomReady, 2131362812)
        requireChild<TextView>(viewBottomReady, 2131363172)
        // Fails with ClassCastException unless viewBottomReady is a LinearLayout.
        viewBottomReady as LinearLayout

        val downloadSpinner = requireChild<CircularProgressIndicator>(root, 2131362247)
        val downloadProgress = requireChild<LinearProgressIndicator>(root, 2131362253)
        val inputField = requireChild<TextInputEditText>(root, 2131362278)
        val loadingView = requireChild<LoadingView>(root, 2131362286)
        requireChild<LinearLayout>(root, 2131362295)
        requireChild<Guideline>(root, 2131362441)
        val imgCover = requireChild<ShapeableImageView>(root, 2131362475)
        requireChild<ImageView>(root, 2131362476)
        val cropView = requireChild<CropImageView>(root, 2131362478)
        val coverView = requireChild<CoverView>(root, 2131362483)
        val btnLiked = requireChild<ShapeableImageView>(root, 2131362513)
        val linkProgress = requireChild<CircularProgressIndicator>(root, 2131362575)
        val linkRoot = requireChild<MaterialCardView>(root, 2131362576)
        val linkText = requireChild<ConstraintLayout>(root, 2131362697)
        val cardReadBook = requireChild<MaterialCardView>(root, 2131362810)
        val progressBar = requireChild<LinearProgressIndicator>(root, 2131362811)
        val progressCard = requireChild<LinearLayout>(root, 2131362838)
        val progressRow = requireChild<LinearLayout>(root, 2131362839)

        requireChild<CircularProgressIndicator>(root, 2131362896)
        val descriptionSkeleton = requireChild<ShimmerFrameLayout>(root, 2131362902)

        val sharePrice = requireChild<AppTextView>(root, 2131363012)
        val flexLayout = requireChild<FlexboxLayout>(root, 2131363013)
        val toolbar = requireChild<MaterialToolbar>(root, 2131363051)
        val authorText = requireChild<TextView>(root, 2131363078)
        val txtBookLevel = requireChild<TextView>(root, 2131363096)
        val txtBookWriter = requireChild<AppTextView>(root, 2131363097)
        val txtBuy = requireChild<AppTextView>(root, 2131363102)
        val txtBuyFree = requireChild<BadgeView>(root, 2131363105)
        val txtBuyText = requireChild<BadgeView>(root, 2131363125)
        val txtCurrency = requireChild<AppTextView>(root, 2131363126)
        requireChild<TextView>(root, 2131363127)
        val txtFinished = requireChild<AppTextView>(root, 2131363144)
        val txtFreeBook = requireChild<AppTextView>(root, 2131363147)
        val txtLiked = requireChild<TextView>(root, 2131363171)
        val categoryText = requireChild<TextView>(root, 2131363174)
        val progressText = requireChild<AppTextView>(root, 2131363175)
        val txtPercent = requireChild<AppTextView>(root, 2131363182)
        val txtProgress = requireChild<AppTextView>(root, 2131363184)
        val txtReadBook = requireChild<AppTextView>(root, 2131363190)
        val txtTitle = requireChild<LinearLayout>(root, 2131363193)
        requireChild<LinearLayout>(root, 2131363236)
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
        binding.uniqueWordsView = requireChild(root, R.id.unique_words_view)
        binding.tagsLayout = requireChild(root, R.id.tags_layout)
        binding.searchButton = requireChild(root, R.id.send_review_button)
        binding.moreReviewsButton = requireChild(root, R.id.more_reviews_button)
        binding.actionsLayout = requireChild(root, R.id.reviews_layout)


        // سایر تنظیمات مثل listener ها

        appBar.addOnOffsetChangedListener(appBarOffsetListener)

        toolbar.setNavigationOnClickListener(DispatchClickListener(this, 7))

        inputField.addTextChangedListener(inputWatcher)

        // The header is filled immediately only when the book came in the arguments.
        book?.let { bindBook(it) }


        // Uses the same id as viewBottomReady above, looked up again from the bound root.
        val readingPositionView = binding.coordinatorLayout.findViewById<View>(2131362236)

        // مشاهده LiveData ها
        with(bookViewModel) {
            bookLiveData.observe(viewLifecycleOwner, BookStateHandler(1, this@BookFragment, readingPositionView)::invoke)
            bookErrorLiveData.observe(viewLifecycleOwner, DispatchFunction(this@BookFragment, 3)::invoke)
            readingPositionLiveData.observe(viewLifecycleOwner, LambdaDispatcher(this@BookFragment, 4)::invoke)
            pageLiveData.observe(viewLifecycleOwner, StateResultHandler(this@BookFragment, 2)::invoke)
            likedLiveData.observe(viewLifecycleOwner, ActionHandler(this@BookFragment, 3)::invoke)
            statusLiveData.observe(viewLifecycleOwner, ComposeActionHandler(this@BookFragment, 1)::invoke)
        }

        return binding.coordinatorLayout
    }

    // Looks a view up below the given parent and fails like a generated view binding when it is missing
    private fun <T : View> requireChild(parent: View, id: Int): T =
        ViewBindings.findChildViewById<T>(parent, id)
            ?: throw NullPointerException(
                "Missing required view with ID: " + parent.resources.getResourceName(id)
            )


    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the listener added in onCreateView.
        binding.appBar.removeOnOffsetChangedListener(appBarOffsetListener)
        binding.inputField.removeTextChangedListener(inputWatcher)
    }

    override fun onResume() {
        super.onResume()
        bookViewModel.reloadReadingPosition()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        WindowInsetsUtils.applyExpandedToolbarInsets(activity, binding.toolbar)
        postponeEnterTransition()
        sharedElementEnterTransition = ChangeTracker()
        // The fragment's view must have a ViewGroup parent, or this cast throws.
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

    fun bindBook(bookModel: Book) {
        book = bookModel

        binding.coverView.loadCover(bookModel.cover)


        val ctx = activity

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

        requestBuilder.into(binding.cropView)

        val titleFa = bookModel.titleL1
        binding.progressText.text = titleFa

        val category = bookModel.category

        binding.categoryText.apply {
            setText(category)
        }

        // Only the first author is shown, trimmed. A null or empty list and a blank name all give
        // empty text, which hides the view.
        val joinedText = bookModel.authors?.getOrNull(0)?.trim()

        val isEmpty = TextUtils.isEmpty(joinedText)
        val visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.authorText.visibility = visibility

        // Sets the text for the author
        binding.authorText.text = "By " + joinedText


        // Sets the toolbar title
        binding.toolbar.title = binding.categoryText.text

        // Sets transition name to "img_cover_" + the book's id
        val transitionName = "img_cover_" + bookModel.id
        ViewCompat.setTransitionName(
            binding.coverView,
            transitionName
        )

    }

    fun openBook(bookModel: DetailedBook?, downloadStatus: DownloadStatus) {
        // The library can be switched off remotely; its message is shown instead
        val config = FeatureFlags.instance.getFlag("library")?.stateValue
        val library: Library? = config?.let {
            try {
                AppGson.fromJson(Library::class.java, it)
            } catch (t: Throwable) {
                null
            }
        }
        // Blocks only when the config parsed and reading is disabled. With a null message, it
        // returns without showing anything.
        if (library != null && !library.readingEnabled) {
            library.message?.let { message ->
                BrowserLauncher.open(activity, message)
                // The shown message is recorded as seen under the "placement_test" key, using the
                // message's id.
                FeatureMessageTracker.forKey("placement_test").markSeen(message.id)
            }
            return
        }
        // Books that are not free go through showPaywallIfNeeded; a false result stops here.
        if (bookModel == null || !bookModel.isFree) {
            val account = UserAccount.holder.get()
            // The paywall extras carry the book id under "book".
            if (!account.showPaywallIfNeeded(activity, "BookFragment", Bundle().apply {
                    putString("book", bookModel?.id ?: bookId)
                })) {
                return
            }
        }
        when (downloadStatus) {
            DownloadStatus.AVAILABLE -> {
                // The book is added before the reader opens. With no bookFile, it is still added
                // but nothing opens.
                bookViewModel.addToMyBook()
                bookModel?.bookFile?.let { bookFile ->
                    val fileDownloader = FileDownloader2.getInstance(bookFile.id)
                    fileDownloader.setExtension(bookFile.extension)
                    // The extension and directory are set before getUri() is read; files live
                    // under a "books" folder in the files dir.
                    fileDownloader.setDirectory(File(StorageDirs.externalFilesDir(activity, null), "books"))
                    // The stored position is copied with this book's id. When no position value is
                    // present, the reader receives null.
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
                // Every status other than AVAILABLE sets this flag. Only an UNAVAILABLE error also
                // adds the book and calls start(), skipped when bookDatabase is null.
                pendingDownload = true
                if (bookViewModel.bookErrorLiveData.value?.data == DownloadStatus.UNAVAILABLE) {
                    bookViewModel.addToMyBook()
                    bookViewModel.bookDatabase?.start()
                }
            }
        }
    }
}

/*
 * Shows one Leitner card list, chosen by the "card_list" argument, grouped under sticky
 * first-letter headers. onCreate gets a FlashcardListViewModel keyed by the list type.
 * onCreateView binds the layout by hand and wires the buttons to the host LeitnerActivity.
 * onViewCreated collects the view model's deckWords to switch between loading and content, and its
 * restartState to redraw rows. Tapping a row reads back the position and card stored as tags in
 * bind and asks the view model to restart that card. The screen lock is acquired on attach and
 * released on detach.
 */
package ir.caldenix.glossary.ui

import adapters.CardHolderBase
import adapters.HeaderAdapterBase
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.dictionary.CardChange
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import app.listeners.LeitnerReviewFragment as WordListFragment
import headerbinding.HeaderItemBinding
import ir.caldenix.R
import ir.caldenix.ui.loading.LoadingMaster
import kotlinx.coroutines.launch
import app.glossary.viewmodel.FlashcardListViewModel as WordListViewModel
import app.glossary.viewmodel.FlashcardListViewModel.ListType
import rowbinding.WordRowBinding
import speech.ScreenLock
import app.databinding.FragmentLeitnerListBinding
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration
import java.util.Locale

class LeitnerListFragment : Fragment() {

    /**
     * Set in onAttach, so it can be used from onCreate onward.
     */
    lateinit var hostActivity: LeitnerActivity
    lateinit var viewModel: WordListViewModel
    lateinit var listType: WordListViewModel.ListType
    lateinit var binding: FragmentLeitnerListBinding
    var dialog: androidx.appcompat.app.AlertDialog? = null

    /**
     * Created with the fragment, so the same adapter and its data are reused when the view is
     * recreated.
     */
    val cardAdapter: CardListAdapter = CardListAdapter()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val activity = requireActivity()
        // Throws IllegalStateException if the fragment is hosted by any other activity, because
        // the button handlers need LeitnerActivity methods.
        check(activity is LeitnerActivity)
        hostActivity = activity
        // Paired with the release in onDetach, so the lock is held for as long as the fragment is
        // attached.
        ScreenLock.acquire(context as FragmentActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        val deck =
            args?.getSerializable("card_list") as WordListViewModel.ListType? ?: ListType.LEARNING
        this.listType = deck
        val factory = WordListViewModel.Factory(listType)
        // The list type's name is used as the key, so each list type gets its own view model
        // instance in this fragment's store.
        viewModel = ViewModelProvider(this, factory)[listType.name, WordListViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_leitner_list, container, false)
        // missingId is moved to the next id before each lookup. If any lookup fails, the exception
        // below names the first view that was missing.
        var missingId = R.id.app_bar
        if (ViewBindings.findChildViewById<AppBarLayout>(view, R.id.app_bar) != null) {
            missingId = R.id.download_button
            val addButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.download_button)
            if (addButton != null) {
                missingId = R.id.study_button
                val studyButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.study_button)
                if (studyButton != null) {
                    missingId = R.id.loading
                    val loading = ViewBindings.findChildViewById<LoadingMaster>(view, R.id.loading)
                    if (loading != null) {
                        missingId = R.id.title_view
                        val title = ViewBindings.findChildViewById<TextView>(view, R.id.title_view)
                        if (title != null) {
                            missingId = R.id.word_list
                            val wordList = ViewBindings.findChildViewById<RecyclerView>(view, R.id.word_list)
                            if (wordList != null) {
                                val binding = FragmentLeitnerListBinding(view as CoordinatorLayout, addButton, studyButton, loading, title, wordList)
                                this.binding = binding

                                // The title shows the list type's toString value.
                                title.text = listType.toString()
                                addButton.setOnClickListener {
                                    // This button just returns to the previous page.
                                    hostActivity.popFragment()
                                }
                                studyButton.setOnClickListener {
                                    // The review screen replaces this list without a back-stack
                                    // entry.
                                    hostActivity.replaceFragment(WordListFragment(), null, false)
                                }
                                wordList.layoutManager = LinearLayoutManager(context)
                                // The decoration asks cardAdapter for header ids and header views,
                                // so rows that share a header id are grouped under one sticky
                                // header.
                                wordList.addItemDecoration(StickyHeaderDecoration(cardAdapter))
                                wordList.adapter = cardAdapter

                                return binding.root
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    override fun onDetach() {
        super.onDetach()
        ScreenLock.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // A null value means the list is still loading. Any non-null list, even an empty one,
            // shows the content and replaces the adapter's data.
            viewModel.deckWords.collect {
                if (it == null) {
                    binding.loading.showLoading()
                } else {
                    binding.loading.showContent()
                    cardAdapter.updateData(it)
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Each emission rebinds every row, whatever value it carries.
            viewModel.restartState.collect {
                cardAdapter.notifyDataSetChanged()
            }
        }
    }

    inner class CardListAdapter : HeaderAdapterBase(), StickyHeaderAdapter<RecyclerView.ViewHolder> {

        /**
         * The index and card come from the tags that CardViewHolder.bind sets, so a row clicked
         * before it was ever bound would have no tags.
         */
        val clickListener = View.OnClickListener {
            val pos = it.getTag(R.id.tag_item_index) as Int
            val card = it.getTag(R.id.tag_item) as CardChange
            viewModel.restartCard(card, pos, listType)
        }

        override fun onCreateHeaderViewHolder(parent: RecyclerView): RecyclerView.ViewHolder {
            return HeaderViewHolder(
                HeaderItemBinding.inflate(LayoutInflater.from(parent.context), parent),
            )
        }

        override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as HeaderViewHolder
            val card = items.value[position] as CardChange
            // The header text is the word's first character in upper case under the default
            // locale.
            val name = card.word[0]
            holder.binding.title.text = name.toString().uppercase(Locale.getDefault())
        }

        override fun getHeaderId(position: Int): Long {
            val card = items.value[position] as CardChange
            // Rows whose words start with the same letter, regardless of case, share a header. For
            // example "Apple" and "ant" both give 'a', which is 97.
            return card.word[0].lowercaseChar().code.toLong()
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.word_list_item,
                parent,
                false,
            )
            // Uses the same missing-view pattern as onCreateView.
            var missingId = R.id.box_text
            val boxText = ViewBindings.findChildViewById<TextView>(view, R.id.box_text)
            if (boxText != null) {
                missingId = R.id.description_text
                val wordText = ViewBindings.findChildViewById<TextView>(view, R.id.description_text)
                if (wordText != null) {
                    val rowBinding = WordRowBinding(view as LinearLayout, boxText, wordText)
                    return CardViewHolder(rowBinding)
                }
            }
            val message = "Missing required view with ID: ".plus(view.resources.getResourceName(missingId))
            throw NullPointerException(message)
        }

        inner class HeaderViewHolder(val binding: HeaderItemBinding) :
            RecyclerView.ViewHolder(binding.root)

        inner class CardViewHolder(val binding: WordRowBinding) :
            CardHolderBase<CardChange>(binding.root) {

            init {
                // Each row forwards its clicks to the adapter's single shared listener.
                binding.root.setOnClickListener { clickListener.onClick(it) }
            }

            override fun bind(position: Int, data: CardChange) {
                binding.wordText.text = data.word
                val rank =
                    if (listType == ListType.LEARNING) "Box ${data.box.value + 1}" else ""
                binding.boxText.text = rank
                // These tags are what clickListener reads, so they must be refreshed on every bind
                // as rows are recycled.
                itemView.setTag(R.id.tag_item_index, position)
                itemView.setTag(R.id.tag_item, data)
            }
        }
    }

}

/** Shows the loading view in place of the list. */
private fun LoadingMaster.showLoading() = setEmptyLoading(true)

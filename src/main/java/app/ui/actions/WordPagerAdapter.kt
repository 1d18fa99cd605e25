/*
 * Supplies ViewPager pages for a dictionary entry, one page per group, each listing that group's
 * meanings with phonetics, title, definition, translations and examples. getPage builds a page on
 * first request and caches it in pages by position. instantiateItem adds the cached view and
 * destroyItem only detaches it, so pages are reused. The page count comes from wordEntry, and
 * nothing in this class clears the cache when wordEntry changes.
 */
package app.ui.actions

import android.content.Context
import android.text.NoCopySpan
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import app.dictionary.Document as WordEntry
import app.locale.TextFormatter
import app.glossary.ui.WordSelectionMovementMethod
import androidx.viewbinding.ViewBindings
import app.span.TintedImageSpan
import app.widgets.PhoneticButtonBinding
import ir.caldenix.R
import ir.caldenix.core.ui.text.AppTextView
import ir.caldenix.uikit.widget.text.AudioTextView
import markup.toSpanned
import markup.toSpannedWithGetter

class WordPagerAdapter(
    val context: Context,
) : PagerAdapter() {

    /**
     * Entries are never removed here, so a page keeps its views after destroyItem and is added
     * again on the next instantiateItem.
     */
    val pages = HashMap<Int, ScrollContainerView>()

    var wordEntry: WordEntry? = null

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view === `object`
    }

    override fun getCount(): Int {
        // Gives zero pages while wordEntry is null.
        return wordEntry?.groupCount ?: 0
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles are 1-based: position 0 shows the formatted number 1.
        return TextFormatter.formatNumber(position + 1)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = getPage(position)
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    fun getPage(position: Int): ScrollContainerView {
        var page = pages[position]
        if (page == null) {
            page = ScrollContainerView(context)
            // The !! throws if wordEntry is null, which getCount's zero normally prevents.
            val word = wordEntry!!.word
            // The position picks a group, and that group's id selects the meanings shown on this
            // page.
            val entry = wordEntry!!.meaningsOf(wordEntry!!.groupAt(position).id)
            val contentContainer = page.contentContainer
            contentContainer.removeAllViews()
            for (item in entry) {
                val itemView = QuestionItemView(page.context, 0)
                val binding = itemView.binding

                // Reset the item view before filling it
                binding.tagsBadge.text = ""
                val phoneticsContainer: ViewGroup = binding.phoneticsContainer
                phoneticsContainer.removeAllViews()
                val iconView = binding.iconView
                iconView.setImageResource(0)
                iconView.visibility = View.GONE
                val titleView = binding.titleView
                titleView.text = ""
                val definitionView = binding.definitionView
                definitionView.text = ""
                val translationsView = binding.translationsView
                translationsView.text = ""
                val examplesContainer = binding.examplesContainer
                // Keeps the first child and drops previously added examples
                examplesContainer.removeViewsInLayout(1, examplesContainer.childCount - 1)

                val inflater = LayoutInflater.from(itemView.context)
                val labels = item.labels.joinToString(", ", transform = LabelTransform())
                val tagsBadge = binding.tagsBadge
                tagsBadge.text = labels
                // Labels are joined with ", ", and the badge is hidden when the joined text is
                // empty.
                tagsBadge.visibility = if (tagsBadge.length() > 0) View.VISIBLE else View.GONE

                for (phonetic in item.phonetics) {
                    val button = PhoneticButtonBinding.inflate(inflater, phoneticsContainer).button
                    button.text = DictionarySpans.phoneticText(itemView.context, phonetic, true)
                    button.setTag(R.id.tag_data, phonetic)
                    // The phonetic is stored as the button's tag and is also given to the listener
                    // together with the item view.
                    button.setOnClickListener(PhoneticClickListener(0, itemView, phonetic))
                }

                titleView.text = DictionarySpans.titleText(itemView.context, word, item, true)
                titleView.movementMethod = LinkMovementMethod.getInstance()
                // The title is hidden when titleText yields empty text.
                titleView.visibility = if (titleView.length() > 0) View.VISIBLE else View.GONE

                val definitionText = item.definition.text
                val definitionContext = itemView.context
                definitionView.text = definitionText.toSpannedWithGetter(definitionContext, null)
                val selectionSpan: NoCopySpan.Concrete = WordSelectionMovementMethod.SELECTION_MARKER
                definitionView.movementMethod = WordSelectionMovementMethod.InstanceHolder.INSTANCE

                val translations = item.translations
                if (translations != null) {
                    // When translations is null, the view keeps the empty text set during the
                    // reset; otherwise the entries are joined with an Arabic comma and a space.
                    translationsView.text = translations.joinToString("\u060c ", transform = TranslationTransform(itemView, 0))
                }

                for (example in item.examples) {
                    val view = inflater.inflate(R.layout.view_example, examplesContainer, false)
                    examplesContainer.addView(view)
                    // missingId tracks which required child was not found, so the exception below
                    // names that ID.
                    var missingId = R.id.audio_view
                    val audioView: AudioTextView? = ViewBindings.findChildViewById(view, R.id.audio_view)
                    if (audioView != null) {
                        missingId = R.id.translation_view
                        val translationView: AppTextView? = ViewBindings.findChildViewById(view, R.id.translation_view)
                        if (translationView != null) {
                            val exampleRoot = view as LinearLayout
                            val exampleContext = itemView.context
                            val builder = SpannableStringBuilder()
                            // Examples with audio get a leading icon span
                            if (example.audio != null) {
                                builder.append('\u00a0'.toString())
                                // After the first append the length is 1, so the icon span covers
                                // only index 0 to 1; the second space separates the icon from the
                                // example text.
                                builder.setSpan(TintedImageSpan(exampleContext), 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                builder.append('\u00a0'.toString())
                            }
                            builder.append(example.text.toSpanned(exampleContext))
                            audioView.text = builder
                            audioView.setTag(R.id.tag_data, example)
                            audioView.movementMethod = WordSelectionMovementMethod.InstanceHolder.INSTANCE
                            audioView.setOnClickListener(ExampleClickListener(itemView, example, 0))
                            val exampleTranslations = example.translations
                            translationView.text = exampleTranslations?.joinToString("\u060c ", transform = ExampleTranslationTransform())
                            // Once both child views are found, continue skips the throw below.
                            continue
                        }
                    }
                    throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
                }
                // The examples section is visible only when at least one example view was added
                // after the first child.
                examplesContainer.visibility = if (examplesContainer.childCount > 1) View.VISIBLE else View.GONE

                contentContainer.addView(itemView)
            }
            // The page is cached only after every meaning has been added to it.
            pages[position] = page
        }
        return page
    }
}

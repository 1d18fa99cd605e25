/*
 * Shows one sample flashcard built from a JSON document embedded in the code, two toggle buttons
 * for the display mode, and a text switcher title above the card. onAttach captures the host
 * activity first; onCreateView then configures the card, title switcher and buttons, and finally
 * calls updateModeToggle, which applies the stored display mode and refreshes the title through
 * updateTitle. The card's flip listener calls updateTitle again after each finished flip, so the
 * title follows the side that is showing.
 */
package app.listeners

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.databinding.FragmentFlashcardBinding
import app.routing.AppGson
import app.settings.AppSettings
import app.textselection.SwipeGestureListener
import flipview.FlipCardView
import ir.caldenix.R
import app.dictionary.Document as WordDocument
import ir.caldenix.glossary.ui.view.FlashcardView

class FlashcardFragment : Fragment() {

    /**
     * Assigned in onAttach, which runs before onCreateView, so the swipe listener built there can
     * use it.
     */
    internal lateinit var activity: FragmentActivity
    /**
     * Assigned in onCreateView; updateModeToggle and updateTitle read it, so calling either before
     * the view exists throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentFlashcardBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = requireActivity()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFlashcardBinding.inflate(inflater, container, false)

        binding.flipCard.apply {
            flippable = 3
            flipListener = object : FlipCardView.FlipListener {
                override fun onFlipFinished() {
                    updateTitle()
                }
            }
            setOnTouchListener(SwipeGestureListener(activity, CallbackAdapter2(binding), CompositeCallback(binding, 0)))

            // Binds the card under the key "learn" to a Document that AppGson parses from an
            // inline JSON string on every onCreateView. The document holds one group with id 1
            // listing item ids learn_1 and learn_2, plus two matching items, each with a
            // definition, an example with its translation, a part of speech, phonetics and
            // translations. The doubled backslash leaves a JSON unicode escape in the English
            // example for the parser to unescape.
            bind("learn", AppGson.fromJson(WordDocument::class.java, "{\n" +
                    "\t\"groups\": [{\n" +
                    "\t\t\"id\": 1,\n" +
                    "\t\t\"item_ids\": [\"learn_1\", \"learn_2\"]\n" +
                    "\t}],\t\"items\": [{\n" +
                    "\t\t\"definition\": {\n" +
                    "\t\t\t\"audio\": \"\",\n" +
                    "\t\t\t\"text\": \"to get knowledge of a subject or skill\"\n" +
                    "\t\t},\n" +
                    "\t\t\"examples\": [{\n" +
                    "\t\t\t\"translations\": [{\n" +
                    "\t\t\t\t\"language\": \"fa\",\n" +
                    "\t\t\t\t\"texts\": [\"\u0645\u06cc\u200c\u062e\u0648\u0627\u0647\u0645 \u0632\u0628\u0627\u0646 \u0627\u0646\u06af\u0644\u06cc\u0633\u06cc \u06cc\u0627\u062f \u0628\u06af\u06cc\u0631\u0645.\"]\n" +
                    "\t\t\t}],\n" +
                    "\t\t\t\"audio\": \"\",\n" +
                    "\t\t\t\"text\": \"I\\u0027m going to learn English.\"\n" +
                    "\t\t}],\n" +
                    "\t\t\"id\": \"learn_1\",\n" +
                    "\t\t\"part_of_speeches\": [\"verb\"],\n" +
                    "\t\t\"phonetics\": [{\n" +
                    "\t\t\t\"accent\": \"US\",\n" +
                    "\t\t\t\"audio\": \"\",\n" +
                    "\t\t\t\"text\": \"l\u025d\u02d0n\"\n" +
                    "\t\t}],\n" +
                    "\t\t\"translations\": [{\n" +
                    "\t\t\t\"language\": \"fa\",\n" +
                    "\t\t\t\"texts\": [\"\u0622\u0645\u0648\u062e\u062a\u0646\", \"\u06cc\u0627\u062f \u06af\u0631\u0641\u062a\u0646\"]\n" +
                    "\t\t}]\n" +
                    "\t}, {\n" +
                    "\t\t\"definition\": {\n" +
                    "\t\t\t\"audio\": \"\",\n" +
                    "\t\t\t\"text\": \"to find out information or news\"\n" +
                    "\t\t},\n" +
                    "\t\t\"examples\": [{\n" +
                    "\t\t\t\"translations\": [{\n" +
                    "\t\t\t\t\"language\": \"fa\",\n" +
                    "\t\t\t\t\"texts\": [\"\u062c\u06cc\u0645\u06cc \u0628\u0627\u062e\u0628\u0631 \u0634\u062f \u06a9\u0647 \u067e\u062f\u0631\u0634 \u062a\u0635\u0627\u062f\u0641 \u06a9\u0631\u062f\u0647 \u0627\u0633\u062a.\"]\n" +
                    "\t\t\t}],\n" +
                    "\t\t\t\"audio\": \"\",\n" +
                    "\t\t\t\"text\": \"Jimmy learned that his father had an accident.\"\n" +
                    "\t\t}],\n" +
                    "\t\t\"id\": \"learn_2\",\n" +
                    "\t\t\"part_of_speeches\": [\"verb\"],\n" +
                    "\t\t\"phonetics\": [{\n" +
                    "\t\t\t\"accent\": \"US\",\n" +
                    "\t\t\t\"audio\": \"\",\n" +
                    "\t\t\t\"text\": \"l\u025d\u02d0n\"\n" +
                    "\t\t}],\n" +
                    "\t\t\"translations\": [{\n" +
                    "\t\t\t\"language\": \"fa\",\n" +
                    "\t\t\t\"texts\": [\"\u0628\u0627\u062e\u0628\u0631 \u0634\u062f\u0646\", \"\u0641\u0647\u0645\u06cc\u062f\u0646\"]\n" +
                    "\t\t}]\n" +
                    "\t}],\n" +
                    "\t\"text\": \"learn\"\n" +
                    "}"), 1, 1)
            removable = false
            setTextScale(0.60f)
        }

        (binding.titleSwitcher).apply {
            // Only incoming text fades in; no outAnimation is set, so the old title leaves without
            // animation.
            inAnimation = AnimationUtils.loadAnimation(requireContext(), android.R.anim.fade_in)
            // The factory must be in place before updateModeToggle reaches updateTitle below,
            // because TextSwitcher.setText needs the child views the factory supplies.
            setFactory(TextViewFactory(this@FlashcardFragment))
        }

        (binding.wordFirstButton).setOnClickListener(ActionClickListener2(this, 0))

        (binding.meaningFirstButton).setOnClickListener(CardClickListener(this, 0))

        updateModeToggle()
        return binding.root
    }

    /**
     * Reads leitnerDisplayMode from AppSettings, applies it to the card, and checks exactly one of
     * the two buttons: WORD_FIRST checks the word-first button and every other mode checks the
     * meaning-first button. Ends by rebuilding the title.
     */
    fun updateModeToggle() {
        val mode = AppSettings.instance.leitnerDisplayMode
        binding.flipCard.setDisplayMode(mode)
        val frontBtn = binding.wordFirstButton
        val backBtn = binding.meaningFirstButton
        if (mode == FlashcardView.DisplayMode.WORD_FIRST) {
            backBtn.setChecked(false)
            frontBtn.setChecked(true)
        } else {
            frontBtn.setChecked(false)
            backBtn.setChecked(true)
        }
        updateTitle()
    }

    /**
     * Picks tag_meaning while the card's front is showing and tag_word otherwise, then adds
     * tag_shown on a second line.
     */
    fun updateTitle() {
        val text = getString(if (binding.flipCard.frontShowing) R.string.tag_meaning else R.string.tag_word)
        val word = SpannableStringBuilder(text)
        // Both spans are attached before the append and are exclusive at both ends, so only the
        // first line is bold and 1.2 times larger. For a 7-character label they cover offsets 0 to
        // 7, and the newline and tag_shown stay plain.
        word.setSpan(StyleSpan(Typeface.BOLD), 0, word.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        word.setSpan(RelativeSizeSpan(1.2F), 0, word.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        word.append("\n").append(getString(R.string.tag_shown))
        binding.titleSwitcher.setText(word)
    }
}

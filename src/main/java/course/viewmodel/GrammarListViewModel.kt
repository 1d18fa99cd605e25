/*
 * Loads the grammar list of the current course, keeps it in memory and publishes it as level
 * sections filtered by the search text. reload runs under a mutex, fetches the user id and then
 * the list, and passes the result to applyFilter. A debounced collector on queryState calls
 * applyFilter again as the text changes. Matching lowercases both strings and compares characters
 * through normalizeChar in findMatchRange, which skips non-spacing marks in the text.
 */
package course.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.course.GrammarWithLessonLevel
import content.course.data.ContentRepositoryImpl
import content.course.domain.CourseService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import util.result.Resource2
import util.result.UiText
import util.result.toFailure
import util.result.toLoading
import java.util.Locale
import ir.caldenix.R

class GrammarListViewModel : ViewModel() {

    private val repository: CourseService = ContentRepositoryImpl.instance

    /**
     * Last successfully loaded list, null until the first load succeeds, so applyFilter does
     * nothing before then.
     */
    private var grammars: List<GrammarWithLessonLevel>? = null

    /** The search text; the screen sets it as the user types. */
    val queryState = MutableStateFlow("")
    private val _uiState = MutableStateFlow<Resource2<List<Pair<GrammarLevel, List<GrammarUiModel>>>>>(Resource2.Idle)
    val uiStateFlow: StateFlow<Resource2<List<Pair<GrammarLevel, List<GrammarUiModel>>>>> = _uiState.asStateFlow()

    /**
     * A second reload waits until the running one has finished.
     */
    private val mutex = Mutex()

    init {
        reload()

        // Query changes reach applyFilter only after 250 ms with no new value, and a repeated
        // identical text is skipped.
        viewModelScope.launch {
            queryState
                .debounce(250)
                .distinctUntilChanged()
                .collect { applyFilter(it) }
        }
    }

    /** Loads the grammars of the current course and shows them filtered by the current query. */
    fun reload() {
        viewModelScope.launch {
            mutex.withLock {
                _uiState.update { it.toLoading() }
                try {
                    val uid = repository.getUserId()
                    grammars = repository.uploadFile(uid)
                    // Applies any text typed during loading, which the query collector dropped
                    // while grammars was still null.
                    applyFilter(queryState.value)
                } catch (e: Exception) {
                    // A failed load leaves grammars untouched, so a previously loaded list stays
                    // available for filtering.
                    _uiState.update { it.toFailure(e) }
                }
            }
        }
    }

    private fun applyFilter(q: String) {
        val all = grammars ?: return
        _uiState.update { it.toLoading() }

        // A blank query keeps every grammar; otherwise an item stays if either title or its
        // keywords contain the query.
        val filtered = if (q.isBlank()) all else all.filter { g ->
            containsNormalized(g.grammarTitleSl, q) ||
                    containsNormalized(g.grammarTitleTl, q) ||
                    containsNormalized(g.keywords, q)
        }


        // groupBy keeps levels in the order they first appear, and each level's titles are taken
        // from its first item.
        val sections = filtered
            .groupBy { it.levelId }
            .map { (levelId, items) ->
                val first = items.first()
                GrammarLevel(
                    id = levelId,
                    titleSl = first.levelTitleSl,
                    titleTl = first.levelTitleTl
                ) to items.map {
                    GrammarUiModel(
                        grammarId = it.grammarId,
                        grammarTitleSl = it.grammarTitleSl,
                        grammarTitleTl = it.grammarTitleTl,
                        keywords = it.keywords,
                        storyId = it.storyId,
                        itemId = it.itemId,
                        lessonId = it.lessonId,
                        lessonTitleSl = it.lessonTitleSl,
                        lessonTitleTl = it.lessonTitleTl
                    )
                }
            }

        _uiState.value = if (sections.isEmpty())
            Resource2.Empty(UiText.StringResource(R.string.msg_course_empty_grammar))
        else
            Resource2.Success(sections)
    }


    /**
     * findMatchRange returns (0, 0) when nothing matches, which fails the end-after-start check,
     * while a match at index 0 passes: "ab" searched for "a" gives (0, 1).
     */
    private fun containsNormalized(target: String?, needle: String): Boolean {
        if (target == null) return false

        val normalizedTarget = target.lowercase(Locale.getDefault())
        val normalizedNeedle = needle.lowercase(Locale.getDefault())

        val range = findMatchRange(normalizedTarget, normalizedNeedle)
        return range.first >= 0 && range.second > range.first
    }

    // Searches query in text while skipping non-spacing marks (diacritics) and treating
    // Arabic/Persian letter variants and zero-width/direction marks as equal.
    // Returns the start and end index of the match, or (0, 0) when nothing matches.
    private fun findMatchRange(text: String, query: String): android.util.Pair<Int, Int> {
        if (text.isEmpty() || query.isEmpty()) return android.util.Pair(0, 0)

        val length = text.length
        val queryLength = query.length
        var matched = 0
        var start = 0
        var i = 0
        // The loop runs up to i == length, so a match that ends on the last character is still
        // returned.
        while (i <= length) {
            if (matched >= queryLength) {
                // Non-spacing marks directly after the match are included in the returned range.
                var end = i
                while (end < length &&
                    Character.getDirectionality(text[end]) == Character.DIRECTIONALITY_NONSPACING_MARK
                ) {
                    end++
                }
                return android.util.Pair(start, end)
            }
            if (i >= length) break
            val c = text[i]
            // Non-spacing marks in the text are passed over without breaking a partial match;
            // marks in the query are not skipped.
            if (Character.getDirectionality(c) != Character.DIRECTIONALITY_NONSPACING_MARK) {
                if (normalizeChar(c) == normalizeChar(query[matched])) {
                    if (matched == 0) start = i
                    matched++
                } else if (matched > 0) {
                    // partial match failed: retry from the character after its start
                    matched = 0
                    // Example: "abac" searched for "ac" fails at 'b', restarts at index 1 and
                    // returns (2, 4).
                    i = start + 1
                    continue
                }
            }
            i++
        }
        return android.util.Pair(0, 0)
    }

    private fun normalizeChar(c: Char): Char {
        // Each character of LETTER_VARIANTS maps to the character at the same index of
        // LETTER_BASES; the variant lookup uses the lowercased character, the space check the
        // original one.
        val index = LETTER_VARIANTS.indexOf(Character.toLowerCase(c))
        return when {
            index >= 0 -> LETTER_BASES[index]
            SPACE_CHARS.indexOf(c) >= 0 -> ' '
            else -> c
        }
    }

    private companion object {
        const val LETTER_VARIANTS = "\u0622\u0623\u0625\u0626\u0649\u06cc\u0629\u0624\u06a9"
        const val LETTER_BASES = "\u0627\u0627\u0627\u064a\u064a\u064a\u0647\u0648\u0643"
        const val SPACE_CHARS = " \u200c\u200e\u200f"
    }
}

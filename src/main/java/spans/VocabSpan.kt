package spans

/**
 * Marks the text of a `<new_word vocab="...">` element: a word new in this lesson.
 */
class VocabSpan(val word: String)

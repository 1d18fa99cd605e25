package spans

/**
 * Marks the text of a `<blank answer="...">` element: the place of a blank and its answer.
 */
class AnswerSpan(val answer: String)

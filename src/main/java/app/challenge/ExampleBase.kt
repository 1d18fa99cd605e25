package app.challenge

/**
 * A text of a challenge that may come with its spoken form (a choice, an example, a dialog line,
 * a phonetic).
 */
interface ExampleBase {
    val text: String
    val tts: Audio?
}

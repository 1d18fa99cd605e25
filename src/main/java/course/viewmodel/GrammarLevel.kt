package course.viewmodel

/** A level heading of the grammar list: the level's id and its titles in both languages. */
data class GrammarLevel(
    val id: String,
    val titleSl: String,
    val titleTl: String
) {
    /** The heading shown over the level's topics. */
    val title: String get() = titleSl
}

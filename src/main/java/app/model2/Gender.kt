/*
 * Gender constants, each paired with its string value, which fromValue matches without regard to
 * case.
 */
package app.model2

enum class Gender(val value: String) {
    MALE_1("Male1"),
    MALE_2("Male2"),
    MALE_3("Male3"),
    FEMALE_1("Female1"),
    FEMALE_2("Female2"),
    FEMALE_3("Female3");

    companion object {
        @JvmStatic
        fun fromValue(value: String) = entries.firstOrNull {
            it.value.equals(value, ignoreCase = true)
        } ?: MALE_1
    }
}

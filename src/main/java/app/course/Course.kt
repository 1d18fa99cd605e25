/*
 * Holds a course id together with its dataset and data-structure strings.
 */
package app.course

data class Course(
    val id: String,
    val dataset: String,
    val dataStructure: String
)

/*
 * Course record holding its dataset, data structure and time of last sync.
 */
package app.db.model

import java.util.Date

data class DbCourse(val id: String, val dataset: String, val dataStructure: String, val syncAt: Date)

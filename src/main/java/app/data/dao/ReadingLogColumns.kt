package app.data.dao

import app.convert.DateConverters
import app.routing.AppGson
import reader.model.ReadPosition
import java.util.Date

/** read_time as stored (epoch milliseconds) back to a Date; null stays null. */
class DateColumnConverter {
    fun toDate(timestamp: Long?): Date? = DateConverters.toDate(timestamp)
}

/** read_position as stored (the JSON ReadingLogDaoImpl writes) back to a ReadPosition; null stays null. */
class PositionColumnConverter {
    fun convert(json: String?): ReadPosition? = json?.let { AppGson.gson.fromJson(it, ReadPosition::class.java) }
}

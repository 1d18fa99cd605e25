package app.db.migration

import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

/**
 * Store for JsonElement entities; all behaviour comes from TypeToken.
 */
class LogEntryStore : TypeToken<JsonElement>()

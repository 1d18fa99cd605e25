package extensions

import app.util3.JsonUtils
import org.json.JSONObject

/** The string under [key], or null when it is absent or JSON null. */
fun JSONObject.optStringOrNull(key: String): String? = JsonUtils.optStringOrNull(this, key)

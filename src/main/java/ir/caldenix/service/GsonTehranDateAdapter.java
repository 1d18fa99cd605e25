/*
 * Converts java.util.Date values to and from JSON strings in the pattern yyyy-MM-dd HH:mm:ss, read
 * and written as Tehran local time. Gson calls serialize and deserialize, which hand off to
 * formatDate and parseDate. Both share one SimpleDateFormat, which holds mutable state and is not
 * thread-safe, so both methods are synchronized.
 */
package ir.caldenix.service;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GsonTehranDateAdapter implements JsonSerializer, JsonDeserializer {

	public final DateFormat dateFormat;

	public GsonTehranDateAdapter() {
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		// Example: with the zone at +03:30, an instant at 08:00:00 UTC formats as 11:30:00, and
		// parsing that string gives the same instant back.
		dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Tehran"));
	}

	public synchronized Date parseDate(JsonElement json) {
		try {
			return dateFormat.parse(json.getAsString());
		} catch (ParseException e) {
			throw new JsonParseException(e);
		}
	}

	public synchronized JsonElement formatDate(Date date) {
		return new JsonPrimitive(dateFormat.format(date));
	}

	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		return parseDate(json);
	}

	@Override
	public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
		return formatDate((Date) src);
	}
}

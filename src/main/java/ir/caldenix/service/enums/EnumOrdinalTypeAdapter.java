/*
 * Gson TypeAdapter whose read returns null when the next token is JSON null and whose write
 * accepts only a null value; a non-null token or value ends in a NullPointerException.
 */
package ir.caldenix.service.enums;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public final class EnumOrdinalTypeAdapter<T extends Enum<T>> extends TypeAdapter {

	@Override
	public Object read(JsonReader in) {
		if (in.peek() == JsonToken.NULL) {
			in.G();
			return null;
		}
		in.y();
		// no constants are held, so non-null values cannot be mapped
		throw new NullPointerException();
	}

	@Override
	public void write(JsonWriter out, Object value) {
		final T object = (T) value;
		if (object != null) {
			throw new NullPointerException();
		}
		out.B(null);
	}
}

/*
 * Two genders, each with a numeric value and a string resource for its display label, plus a Gson
 * adapter that stores a gender as its ordinal. Male and Female are declared with values 0 and 1 in
 * ordinal order, so the ordinal written equals value.
 */
package ir.caldenix.service.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import ir.caldenix.R;
import ir.caldenix.app.ProjApp;

import java.lang.reflect.Type;

public enum Gender {

	Male(0, R.string.male), Female(1, R.string.female);

	public int getValue() {
		return value;
	}

	public final int value;
	public final int resId;

	Gender(int value, int resId) {
		this.value = value;
		this.resId = resId;
	}

	public static class JsonTypeAdapter implements JsonSerializer, JsonDeserializer {

		public Gender readGender(JsonElement json) {
			try {
				// Any exception, such as an ordinal outside 0..1, is printed and yields null
				// instead of failing the whole parse.
				return Gender.values()[json.a()];
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		public JsonElement writeGender(Gender src) {
			return new JsonPrimitive(src.ordinal());
		}

		@Override
		public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
			return readGender(json);
		}

		@Override
		public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
			return writeGender((Gender) src);
		}
	}

	@Override
	public String toString() {
		// The label is resolved on every call through ProjApp.context, so it follows the app's
		// resources at call time.
		return ProjApp.context.getResources().getString(resId);
	}
}

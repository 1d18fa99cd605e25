package util;

import com.google.gson.Gson;

/** One Gson for reading and writing the JSON values kept in flags and stored fields. */
public final class JsonMapper {
	public static final JsonMapper INSTANCE = new JsonMapper();

	public final Gson gson = new Gson();

	public final Object parse(Class<?> type, String json) {
		return gson.fromJson(json, type);
	}

	public final String toJson(Object value) {
		return gson.toJson(value);
	}
}

package app.data.dao;

import app.message.FileInfo;
import app.routing.AppGson;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import reader.model.ReadPosition;

/**
 * The column converters of my_book: object columns are stored as JSON text, dates as epoch
 * millis. An array or map column that is NULL reads as empty; a NULL object column reads as null.
 */
public final class BookColumnConverters {

    private BookColumnConverters() {
    }

    public static final class FileInfos {
        public FileInfo fromDb(String value) {
            return value == null ? null : AppGson.gson.fromJson(value, FileInfo.class);
        }
    }

    public static final class StringArrays {
        public String[] fromDb(String value) {
            return value == null ? new String[0] : AppGson.gson.fromJson(value, String[].class);
        }
    }

    public static final class IntArrays {
        public int[] fromDb(String value) {
            return value == null ? new int[0] : AppGson.gson.fromJson(value, int[].class);
        }
    }

    /** The audio file of each chapter, by chapter index. */
    public static final class AudioFileMaps {
        public HashMap<Integer, String> fromDb(String value) {
            if (value == null) {
                return new HashMap<>();
            }
            return AppGson.gson.fromJson(value, new TypeToken<HashMap<Integer, String>>() {}.getType());
        }
    }

    public static final class ReadPositions {
        public ReadPosition fromDb(String value) {
            return value == null ? null : AppGson.gson.fromJson(value, ReadPosition.class);
        }
    }
}

/*
 * Builds the JSON lines of a match event log. Each entry's toString serializes the whole entry
 * with the shared gson, and Date fields are written by Socket.DateTypeAdapter. The private
 * constructor means the class only groups the entry types.
 */
package matchlog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import ir.caldenix.quiz.Socket;

import java.util.Date;

/** The entries of a match event log; each is written as one JSON line, dates as the match server writes them. */
public final class MatchEvents {
    /**
     * One Gson instance is shared by every entry, with the date adapter registered for Date.
     */
    private static final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new Socket.DateTypeAdapter()).create();

    private MatchEvents() {
    }

    abstract static class Entry {
        @SerializedName("event") final String event;

        Entry(String event) {
            this.event = event;
        }

        @Override
        public String toString() {
            // Serializes the runtime class, so the subclass fields are written along with event.
            // Subscribe(7, "m1") gives an object with event "subscribe", user_id 7 and match_id
            // "m1". A null field is left out, since the builder does not enable null
            // serialization.
            return gson.toJson(this);
        }
    }

    public static final class Subscribe extends Entry {
        @SerializedName("user_id") final int userId;
        @SerializedName("match_id") final String matchId;

        public Subscribe(int userId, String matchId) {
            super("subscribe");
            this.userId = userId;
            this.matchId = matchId;
        }
    }

    /**
     * Time is written by the date adapter like every other Date.
     */
    public static final class Download extends Entry {
        @SerializedName("name") final String name;
        @SerializedName("time") final Date time;

        public Download(String name, Date time) {
            super("download");
            this.name = name;
            this.time = time;
        }
    }

    public static final class DeviceInfo extends Entry {
        @SerializedName("model") final String model;
        @SerializedName("language") final String language;
        @SerializedName("density") final float density;
        @SerializedName("sdk") final int sdk;
        @SerializedName("device_id") final String deviceId;

        public DeviceInfo(String model, String language, float density, int sdk, String deviceId) {
            super("device");
            this.model = model;
            this.language = language;
            this.density = density;
            this.sdk = sdk;
            this.deviceId = deviceId;
        }
    }

    /**
     * A bare time mark with no other data.
     */
    public static final class Timestamp extends Entry {
        @SerializedName("time") final Date time;

        public Timestamp(Date time) {
            super("timestamp");
            this.time = time;
        }
    }
}

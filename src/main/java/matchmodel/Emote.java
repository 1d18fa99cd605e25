package matchmodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** An emote a player sent during the match. */
public class Emote implements Serializable {
    @SerializedName("user_id") private int userId;
    @SerializedName("emote_id") private int emoteId;

    public int getUserId() {
        return userId;
    }

    public int getEmoteId() {
        return emoteId;
    }
}

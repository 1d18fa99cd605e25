package matchmodel;

import com.google.gson.annotations.SerializedName;

/** The server's answer to an emote this player sent. */
public class EmoteResponse {
    @SerializedName("emote_id") private int emoteId;

    public int getEmoteId() {
        return emoteId;
    }
}

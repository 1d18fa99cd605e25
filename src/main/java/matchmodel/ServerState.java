package matchmodel;

import com.google.gson.annotations.SerializedName;

/** The server's answer to "state": this player, the lobby and the match the player is in, if any. */
public class ServerState {
    @SerializedName("player") private Player player;
    @SerializedName("info") private Info info;
    @SerializedName("match") private Match match;

    public Player getPlayer() {
        return player;
    }

    public Info getInfo() {
        return info;
    }

    public Match getMatch() {
        return match;
    }
}

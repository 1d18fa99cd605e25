package matchmodel;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A quiz match: its players, the round results so far, the current question and whether it has
 * ended. The emotes are kept on the client only, the latest per player id.
 */
public class Match implements Serializable {
    @SerializedName("id") private String id;
    @SerializedName("size") private int size;
    @SerializedName("players") private Player[] players;
    @SerializedName("results") private Result[] results;
    @SerializedName("question") private Question question;
    @SerializedName("responded") private int[] responded;
    @SerializedName("finished") private boolean finished;

    public transient Map<Integer, Emote> emotes = new HashMap<>();

    public Match() {
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        emotes = new HashMap<>();
    }

    public String getId() {
        return id;
    }

    public int size() {
        return size;
    }

    public Player[] getPlayers() {
        return players;
    }

    public Result[] getResults() {
        return results;
    }

    public Question getQuestion() {
        return question;
    }

    public int[] getResponded() {
        return responded;
    }

    public boolean isFinished() {
        return finished;
    }
}

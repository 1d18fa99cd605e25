package matchmodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The question of the current round: its text and choices. */
public class Question implements Serializable {
    @SerializedName("round") private int round;
    @SerializedName("text") private String text;
    @SerializedName("choices") private String[] choices;

    public int getRound() {
        return round;
    }

    public String getText() {
        return text;
    }

    public String[] getChoices() {
        return choices;
    }
}

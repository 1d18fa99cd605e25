package matchmodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * The outcome of one round: the right choice, each player's choice and score by player id, and the
 * round's picture.
 */
public class Result implements Serializable {
    @SerializedName("round") private int round;
    @SerializedName("correct") private int correct;
    @SerializedName("answers") private Map<Integer, Integer> answers;
    @SerializedName("scores") private Map<Integer, Integer> scores;
    @SerializedName("image") private Image image;

    public int getRound() {
        return round;
    }

    public int getCorrect() {
        return correct;
    }

    public Map<Integer, Integer> getAnswers() {
        return answers;
    }

    public Map<Integer, Integer> getScores() {
        return scores;
    }

    public Image getImage() {
        return image;
    }
}

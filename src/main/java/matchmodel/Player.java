package matchmodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One side of a quiz match as the match server sends it. */
public class Player implements Serializable {
    @SerializedName("id") private int id;
    @SerializedName("name") private String name;
    @SerializedName("image") private Image image;
    @SerializedName("score") private int score;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Image getImage() {
        return image;
    }

    public int getScore() {
        return score;
    }
}

package matchmodel;

import com.google.gson.annotations.SerializedName;

/** A user as the match server knows them. */
public class User {
    @SerializedName("id") private int id;
    @SerializedName("name") private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

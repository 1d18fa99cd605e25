package matchmodel;

import com.google.gson.annotations.SerializedName;

/** A connection of a user to the match server. */
public class Client {
    @SerializedName("id") private String id;
    @SerializedName("user") private User user;

    public String getId() {
        return id;
    }

    public User getUser() {
        return user;
    }
}

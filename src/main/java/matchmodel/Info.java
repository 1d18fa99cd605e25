package matchmodel;

import com.google.gson.annotations.SerializedName;

/** Lobby information: how many players are online. */
public class Info {
    @SerializedName("online_users") private int onlineUsers;

    public int getOnlineUsers() {
        return onlineUsers;
    }
}

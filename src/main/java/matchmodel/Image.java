package matchmodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A picture of a quiz match (player avatar or question image), fetched before the match starts. */
public class Image implements Serializable {
    @SerializedName("url") private String url;

    public String getUrl() {
        return url;
    }
}

/*
 * Holds the descriptive fields of a shareable item and moves them between processes as a
 * Parcelable, or builds them from a JSON object. The fields are identifier, URL, title,
 * description, image, keywords, times, two visibility flags and extra metadata. writeToParcel and
 * CREATOR write and read the same fields in one fixed order, so the two must change together.
 * fromJson starts from the constructor defaults and overwrites fields key by key. It removes the
 * keys it reads directly from the wrapped JSON, so whatever is left over ends up in metadata
 * extras.
 */
package app.content.model;

import attribution.PairMatchWithTokens;
import attribution.WordListViewModel;
import properties.ExerciseTokenMapper;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ShareableContent implements Parcelable {
    public String canonicalIdentifier;
    public String canonicalUrl;
    public long creationTime;
    public String description;
    public long expiryTime;
    public String imageUrl;
    public final ArrayList<String> keywords = new ArrayList<>();
    public ExerciseTokenMapper metadata;
    public Visibility localVisibility;
    public Visibility publicVisibility;
    public String title;
    /**
     * Reads fields in exactly the order writeToParcel writes them; a mismatch would shift every
     * later value. Visibility comes back by ordinal, so reordering the enum changes how stored
     * parcels decode.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            ShareableContent content = new ShareableContent();
            content.creationTime = parcel.readLong();
            content.canonicalIdentifier = parcel.readString();
            content.canonicalUrl = parcel.readString();
            content.title = parcel.readString();
            content.description = parcel.readString();
            content.imageUrl = parcel.readString();
            content.expiryTime = parcel.readLong();
            content.publicVisibility = Visibility.values()[parcel.readInt()];
            // A null keyword list leaves keywords empty rather than failing.
            ArrayList list = (ArrayList) parcel.readSerializable();
            if (list != null) {
                content.keywords.addAll(list);
            }
            content.metadata = (ExerciseTokenMapper) parcel.readParcelable(ExerciseTokenMapper.class.getClassLoader());
            content.localVisibility = Visibility.values()[parcel.readInt()];
            return content;
        }

        @Override
        public final Object[] newArray(int size) {
            return new ShareableContent[size];
        }
    };

    public enum Visibility {
        PUBLIC,
        PRIVATE,
    }

    /**
     * imageUrl is the only string field left null here; creationTime defaults to the current time
     * in milliseconds and expiryTime to 0.
     */
    public ShareableContent() {
        this.metadata = new ExerciseTokenMapper();
        this.canonicalIdentifier = "";
        this.canonicalUrl = "";
        this.title = "";
        this.description = "";
        this.publicVisibility = Visibility.PUBLIC;
        this.localVisibility = Visibility.PUBLIC;
        this.expiryTime = 0L;
        this.creationTime = System.currentTimeMillis();
    }

    /**
     * Returns null only if the constructor throws. Any later parsing error returns the object
     * filled up to that point, with untouched fields at their defaults.
     */
    public static ShareableContent fromJson(JSONObject json) {
        ShareableContent shareableContent;
        try {
            shareableContent = new ShareableContent();
        } catch (Exception e) {
            return null;
        }
        try {
            WordListViewModel.LoadSource loadSource = new WordListViewModel.LoadSource(json);
            JSONObject fields = loadSource.json;
            shareableContent.title = loadSource.getString(PairMatchWithTokens.ContentTitle.getKey());
            shareableContent.canonicalIdentifier = loadSource.getString(PairMatchWithTokens.CanonicalIdentifier.getKey());
            shareableContent.canonicalUrl = loadSource.getString(PairMatchWithTokens.CanonicalUrl.getKey());
            shareableContent.description = loadSource.getString(PairMatchWithTokens.ContentDesc.getKey());
            shareableContent.imageUrl = loadSource.getString(PairMatchWithTokens.ContentImgUrl.getKey());
            // Expiry and the keys handled below are removed from fields once read, so the closing
            // loop copies only keys not already consumed into metadata.extras.
            String key = PairMatchWithTokens.ContentExpiryTime.getKey();
            shareableContent.expiryTime = fields.optLong(key);
            fields.remove(key);
            String key2 = PairMatchWithTokens.ContentKeyWords.getKey();
            Object keywordsValue = fields.opt(key2);
            fields.remove(key2);
            // Keywords may arrive as a JSON array or as a string holding one, e.g. "[\"a\",\"b\"]"
            // gives two keywords. Each element is cast to String, so a non-string element throws
            // and leaves only the keywords read before it.
            JSONArray keywordArray = null;
            if (keywordsValue instanceof JSONArray) {
                keywordArray = (JSONArray) keywordsValue;
            } else if (keywordsValue instanceof String) {
                keywordArray = new JSONArray((String) keywordsValue);
            }
            if (keywordArray != null) {
                for (int i = 0; i < keywordArray.length(); i++) {
                    shareableContent.keywords.add((String) keywordArray.get(i));
                }
            }
            // A Boolean maps true to PUBLIC. An Integer maps only 1 to PUBLIC, so 0 or 2 gives
            // PRIVATE. A missing key or any other type keeps the default PUBLIC.
            String key3 = PairMatchWithTokens.PublicallyIndexable.getKey();
            Object indexableValue = fields.opt(key3);
            fields.remove(key3);
            if (indexableValue instanceof Boolean) {
                shareableContent.publicVisibility = ((Boolean) indexableValue).booleanValue() ? Visibility.PUBLIC : Visibility.PRIVATE;
            } else if (indexableValue instanceof Integer) {
                shareableContent.publicVisibility = ((Integer) indexableValue).intValue() == 1 ? Visibility.PUBLIC : Visibility.PRIVATE;
            }
            String key4 = PairMatchWithTokens.LocallyIndexable.getKey();
            // optBoolean yields false for a missing key, so absent local indexability means
            // PRIVATE, unlike the public flag.
            boolean locallyIndexable = fields.optBoolean(key4);
            fields.remove(key4);
            shareableContent.localVisibility = locallyIndexable ? Visibility.PUBLIC : Visibility.PRIVATE;
            String key5 = PairMatchWithTokens.CreationTimestamp.getKey();
            // A missing timestamp gives 0, which replaces the constructor's current time.
            long creationTimestamp = fields.optLong(key5);
            fields.remove(key5);
            shareableContent.creationTime = creationTimestamp;
            // Metadata is built from the same loadSource before the leftover scan; then every
            // remaining key is added to its extras as a string via optString.
            shareableContent.metadata = ExerciseTokenMapper.fromSource(loadSource);
            Iterator<String> keys = fields.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                shareableContent.metadata.extras.put(name, fields.optString(name));
            }
            return shareableContent;
        } catch (Exception e) {
            // A parse failure still yields the fields read so far.
            return shareableContent;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.creationTime);
        parcel.writeString(this.canonicalIdentifier);
        parcel.writeString(this.canonicalUrl);
        parcel.writeString(this.title);
        parcel.writeString(this.description);
        parcel.writeString(this.imageUrl);
        parcel.writeLong(this.expiryTime);
        // Enums are written as ordinals and keywords as a Serializable list; createFromParcel
        // depends on this exact sequence.
        parcel.writeInt(this.publicVisibility.ordinal());
        parcel.writeSerializable(this.keywords);
        parcel.writeParcelable(this.metadata, flags);
        parcel.writeInt(this.localVisibility.ordinal());
    }
}

/*
 * Typed handle on a remote flag: getValue reads the flag's state string from FeatureFlags by key
 * and parses it as JSON into valueType through AppGson, repeating the lookup and the parse on
 * every call.
 */
package app.feature;

import com.flagsmith.Flag;

import errors.ErrorHandler;

import app.routing.AppGson;

import app.remoteconfig.FeedbackForm;

public final class RemoteFlag<T> {

    public final String key;
    public final Class<T> valueType;

    /**
     * All three decode into FeedbackForm; the constructor takes the class first and the key
     * second.
     */
    public static final RemoteFlag<FeedbackForm> TICKETING = new RemoteFlag<>(FeedbackForm.class, "ticketing");
    public static final RemoteFlag<FeedbackForm> MENTOR = new RemoteFlag<>(FeedbackForm.class, "mentor");
    public static final RemoteFlag<FeedbackForm> AI_MENTOR = new RemoteFlag<>(FeedbackForm.class, "ai_mentor");

    public RemoteFlag(Class<T> valueType, String key) {
        this.key = key;
        this.valueType = valueType;
    }

    public final T getValue() {
        Flag flag = FeatureFlags.getInstance().getFlag(this.key);
        // A missing flag, a missing state value and a parse failure all give null, so callers
        // cannot tell them apart.
        if (flag == null) {
            return null;
        }
        String stateValue = flag.getStateValue();
        if (stateValue == null) {
            return null;
        }

        // A value that cannot be parsed is treated as absent.
        try {
            return AppGson.fromJson(this.valueType, stateValue);
        } catch (Throwable t) {
            ErrorHandler.handle(t);
            return null;
        }
    }
}

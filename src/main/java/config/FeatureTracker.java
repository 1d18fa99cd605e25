package config;

import java.util.HashMap;
import java.util.Map;

/** Whether each feature is still new to the user in this run: a feature is new until it is opened. */
public final class FeatureTracker {
	private static final Map<String, FeatureTracker> features = new HashMap<>();

	public boolean isNew = true;

	public static synchronized FeatureTracker get(String name) {
		FeatureTracker feature = features.get(name);
		if (feature == null) {
			feature = new FeatureTracker();
			features.put(name, feature);
		}
		return feature;
	}
}

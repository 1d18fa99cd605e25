// Stand-in for com.flagsmith.Flag of the old Flagsmith Java client (not served): one feature state
// as the flags endpoints return it ({"feature": {"name": ...}, "enabled": ..., "feature_state_value": ...}).
package com.flagsmith;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Flag {
    @JsonProperty("feature")
    private Feature feature;
    @JsonProperty("enabled")
    private boolean enabled;
    @JsonProperty("feature_state_value")
    private String stateValue;

    public Feature getFeature() {
        return feature;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getStateValue() {
        return stateValue;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Feature {
        @JsonProperty("name")
        private String name;

        public String getName() {
            return name;
        }
    }
}

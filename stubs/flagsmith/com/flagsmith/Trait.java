// Stand-in for com.flagsmith.Trait of the old Flagsmith Java client (not served): a key/value of an identity.
package com.flagsmith;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Trait {
    @JsonProperty("identity")
    private FeatureUser identity;
    @JsonProperty("trait_key")
    private String key;
    @JsonProperty("trait_value")
    private String value;

    public Trait() {
    }

    public Trait(FeatureUser identity, String key, String value) {
        this.identity = identity;
        this.key = key;
        this.value = value;
    }

    public FeatureUser getIdentity() {
        return identity;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}

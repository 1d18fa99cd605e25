// Stand-in for com.flagsmith.FeatureUser of the old Flagsmith Java client (not served): the identity flags are read for.
package com.flagsmith;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FeatureUser {
    @JsonProperty("identifier")
    private String identifier;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}

// Stand-in for com.flagsmith.FlagsAndTraits of the old Flagsmith Java client (not served): the flags and
// traits of one identity; toString() writes it as JSON and parse(json) reads that JSON back.
package com.flagsmith;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FlagsAndTraits {
    static final ObjectMapper MAPPER = new ObjectMapper();

    @JsonProperty("flags")
    private List<Flag> flags = new ArrayList<>();
    @JsonProperty("traits")
    private List<Trait> traits = new ArrayList<>();

    public List<Flag> getFlags() {
        return flags;
    }

    public void setFlags(List<Flag> flags) {
        this.flags = flags;
    }

    public List<Trait> getTraits() {
        return traits;
    }

    public void setTraits(List<Trait> traits) {
        this.traits = traits;
    }

    public void parse(String json) throws JsonProcessingException {
        FlagsAndTraits read = MAPPER.readValue(json, FlagsAndTraits.class);
        flags = read.flags != null ? read.flags : new ArrayList<>();
        traits = read.traits != null ? read.traits : new ArrayList<>();
    }

    @Override
    public String toString() {
        try {
            return MAPPER.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Jackson serializer that writes a flagsmith Trait as an object with identity, trait_key and
 * trait_value. The JSON type of trait_value comes from a static table keyed by trait key. Listed
 * keys are written as numbers or booleans, while unlisted keys and numbers that fail to parse are
 * written as strings.
 */
package app.feature;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.flagsmith.Trait;

import java.io.IOException;
import java.util.HashMap;

public final class TraitSerializer extends StdSerializer<Trait> {
    public TraitSerializer() {
        this(null);
    }

    public TraitSerializer(Class<Trait> t) {
        super(t);
    }

    public enum TraitValueType {
        STRING, NUMBER, BOOLEAN
    }

    /**
     * Looked up by exact trait key on every serialize call; a key that is not listed is written as
     * a string.
     */
    public static final HashMap<String, TraitValueType> traitTypes = new HashMap<>();
    static {
        traitTypes.put("sdk_version", TraitValueType.NUMBER);
        traitTypes.put("app_version", TraitValueType.NUMBER);
        traitTypes.put("install_time", TraitValueType.NUMBER);
        traitTypes.put("register_time", TraitValueType.NUMBER);
        traitTypes.put("birth_year", TraitValueType.NUMBER);
        traitTypes.put("subscribed_until", TraitValueType.NUMBER);
        traitTypes.put("feature_ticketing_seen", TraitValueType.BOOLEAN);
        traitTypes.put("feature_mentor_seen", TraitValueType.BOOLEAN);
    }

    @Override
    public final void serialize(final Trait trait, final JsonGenerator jgen, final SerializerProvider provider) throws IOException {
        jgen.writeStartObject();
        jgen.writeObjectField("identity", trait.getIdentity());
        jgen.writeStringField("trait_key", trait.getKey());

        TraitValueType type = traitTypes.get(trait.getKey());
        if (type != null) {
            try {
                switch (type) {
                    case NUMBER:
                        // parseInt runs before the field is started, so on failure nothing has
                        // been written yet and the catch can write a string instead. For example,
                        // "120" becomes 120, while "1.5" or "3000000000" (past int range) stay
                        // strings.
                        jgen.writeNumberField("trait_value", Integer.parseInt(trait.getValue()));
                        break;
                    case BOOLEAN:
                        // parseBoolean never throws: only "true", in any letter case, gives true,
                        // and any other text, including null, gives false.
                        jgen.writeBooleanField("trait_value", Boolean.parseBoolean(trait.getValue()));
                        break;
                    case STRING:
                    default:
                        jgen.writeStringField("trait_value", trait.getValue());
                        break;
                }
            } catch (NumberFormatException e) {
                jgen.writeStringField("trait_value", trait.getValue());
            }
        } else {
            jgen.writeStringField("trait_value", trait.getValue());
        }

        jgen.writeEndObject();
    }
}

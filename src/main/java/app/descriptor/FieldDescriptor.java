/*
 * Pairs a name with a map from classes to objects and gives value equality over both. Two
 * descriptors with the same name but different property maps are unequal and usually hash apart.
 */
package app.descriptor;

import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {

    public final String name;
    public final Map<Class<?>, Object> properties;

    public FieldDescriptor(Map<Class<?>, Object> properties, String name) {
        this.name = name;
        this.properties = properties;
    }

    public static FieldDescriptor of(String name) {
        // A descriptor made here equals only another descriptor with the same name and an empty
        // property map.
        return new FieldDescriptor(Collections.emptyMap(), name);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof FieldDescriptor)) return false;
        FieldDescriptor that = (FieldDescriptor) obj;
        return name.equals(that.name) && properties.equals(that.properties);
    }

    @Override
    public final int hashCode() {
        int result = name.hashCode();
        result = 31 * result + properties.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        // Only the property values are printed; the class keys are left out.
        return "FieldDescriptor{" +
                "name=" + name +
                ", properties=" + properties.values() +
                '}';
    }
}

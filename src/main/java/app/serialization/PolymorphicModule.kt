/*
 * A serializers module that registers nothing and resolves nothing, so every lookup returns null.
 * All five lookup fields hold the same EmptyLookup.INSTANCE. Each method only reads its fields
 * through javaClass, without using their contents.
 */
package app.serialization

import codec.Serializer
import collections.EmptyLookup
import json.tree.PolymorphicModuleRegistration
import reflection.ActivityRepository

class PolymorphicModule : SerializersModule() {

    @JvmField
    val contextualSerializers: EmptyLookup = EmptyLookup.INSTANCE
    /**
     * Each field is initialized from the one declared above it, so declaration order matters:
     * initializers run top to bottom, and the whole chain ends at EmptyLookup.INSTANCE.
     */
    @JvmField
    val polymorphicSerializers: EmptyLookup = contextualSerializers
    @JvmField
    val polymorphicDefaultSerializers: EmptyLookup = polymorphicSerializers
    @JvmField
    val namedSerializers: EmptyLookup = polymorphicDefaultSerializers
    @JvmField
    val polymorphicDefaultDeserializers: EmptyLookup = namedSerializers

    override fun collectSerializers(registration: PolymorphicModuleRegistration) {
        contextualSerializers.javaClass
        polymorphicSerializers.javaClass
        polymorphicDefaultSerializers.javaClass
        polymorphicDefaultDeserializers.javaClass
    }

    override fun <T> getContextual(type: ActivityRepository<T>, typeArgumentsSerializers: List<Serializer<*>>): Serializer<T>? {
        contextualSerializers.javaClass
        return null
    }

    override fun <T> findPolymorphic(baseClass: ActivityRepository<in T>, value: T): Serializer<*>? {
        // A value that is not an instance of baseClass returns null at once. An instance also ends
        // in null, after the two field reads.
        if (!baseClass.isInstance(value)) {
            return null
        }
        polymorphicSerializers.javaClass
        polymorphicDefaultSerializers.javaClass
        return null
    }

    override fun <T> findDefaultPolymorphic(baseClass: ActivityRepository<in T>, serializedClassName: String?): Serializer<*>? {
        namedSerializers.javaClass
        polymorphicDefaultDeserializers.javaClass
        return null
    }
}

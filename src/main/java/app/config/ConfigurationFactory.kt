package app.config

/**
 * Builds an object from a [Configuration]; what it builds is up to the factory.
 */
fun interface ConfigurationFactory {
    fun create(config: Configuration): Any?
}

package app.config

/**
 * The settings a [ConfigurationFactory] builds its object from; callers pass it through whole.
 */
class Configuration

package app.settings.model

/** A display choice picked in the settings; it is stored under its key. */
class DisplayOption(@JvmField val key: String)

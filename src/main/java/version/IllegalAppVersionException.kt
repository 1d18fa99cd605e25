package version

/** The server no longer accepts this version of the app; the user has to update it. */
class IllegalAppVersionException @JvmOverloads constructor(message: String? = null) : Exception(message)

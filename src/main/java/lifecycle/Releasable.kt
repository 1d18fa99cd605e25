package lifecycle

/** A view holding resources (a player, a download observer) that it lets go of when unbound. */
interface Releasable {
    fun release()
}

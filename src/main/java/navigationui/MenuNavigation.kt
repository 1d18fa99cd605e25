package navigationui

import app.iter.descendantsOf
import androidx.navigation.NavDestination
import navigation.NavHierarchy

/**
 * Walks the destinations that [NavHierarchy] yields for [destination] and checks whether
 * one of them has the given [id].
 *
 * @param id id of the destination
 * @return `true` if a destination with given [id] is found, `false` otherwise.
 */
fun hasDestinationWithId(destination: NavDestination, id: Int): Boolean {
    // Returns on the first match. If nothing is yielded, the result is false.
    for (node in NavHierarchy descendantsOf destination) {
        if (node.id == id) {
            return true
        }
    }
    return false
}

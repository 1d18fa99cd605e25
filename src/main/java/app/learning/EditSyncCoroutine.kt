package app.learning

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

/**
 * Applies [block] to the stored preferences and returns the preferences once the change is committed.
 *
 * @throws IllegalStateException if you call [edit] inside of an existing [edit] block.
 */
suspend fun JavaDataStorage.editSync(block: MutablePreferences.() -> Unit): Preferences {
  // Checked before the guard is set, so a nested call fails immediately.
  check(reentrancyGuard.get() != true) {
    "Don't call JavaDataStorage.edit() from within an existing edit() callback." +
        "\nThis causes deadlocks, and is generally indicative of a code smell." +
        "\nInstead, either pass around the initial `MutablePreferences` instance, or don't do" +
        " everything in a single callback. "
  }

  try {
    reentrancyGuard.set(true)
    return dataStore.edit {
      block(it)
    }
  } finally {
    // Cleared in finally, so a failing block does not block later edits.
    reentrancyGuard.set(false)
  }
}

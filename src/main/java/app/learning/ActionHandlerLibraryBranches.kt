package app.learning

import android.animation.Animator
import android.content.Context
import app.datastore.migration.CorruptionHandler
import app.datastore.migration.MigrationHandler
import app.datastore.migration.MigrationKeys
import app.datastore.sharedprefs.DataStoreDefaults
import app.datastore.sharedprefs.DataStoreFactory
import app.serial.ChoiceTable
import com.hamrayan.voicerecorder.AudioRecordView

/**
 * The kinds of [ActionHandler] whose target is a library internal that R8 merged into the class
 * (DataStore's shared-preferences migration list, voicerecorder's AudioRecordView locking the recording when its lock animation ends, and
 * kotlinx.serialization's descriptor text naming each element). Nothing in the app posts these
 * kinds and the libraries hold this code, so the file is kept out of the build (README, "Kept
 * out").
 */
internal fun ActionHandler.invokeLibraryBranch(o: Any?): Any? {
  val receiver = target
  when (kind) {
    0 -> {
      val context = o as Context
      val storageName = (receiver as JavaDataStorage).name
      val migration = MigrationHandler(MigrationKeys.keysToMigrate, null)
      // The list holds exactly one migration, for the storage with this receiver's name.
      return listOf(
        DataStoreFactory(
          context,
          storageName,
          DataStoreDefaults.keys,
          migration,
          CorruptionHandler(3, null),
        )
      )
    }
    5 -> {
      val animator = o as Animator
      val recordView = receiver as AudioRecordView
      recordView.isLocked = true
      // This throws IllegalStateException when no callback is set, after isLocked is already
      // true.
      checkNotNull(recordView.callback)
      recordView.recordingState = AudioRecordView.RecordingState.LOCK
      return Unit
    }
    else -> {
      val index = o as Int
      val table = receiver as ChoiceTable
      // Throws when index is outside labels. The result reads as "label: item label".
      val line = table.labels[index] + ": " + table.item(index).label()
      return line
    }
  }
}

/*
 * Acts as three unrelated callbacks, and the meaning of primary and secondary depends on which one
 * is called. The callbacks are a banner click that opens sync settings from a streak panel, a
 * component factory that wraps creation in a trace section, and a database operation that loads a
 * batch of events and attaches their stored metadata. Each method casts both values to the types
 * it needs, so an instance works only for the callback whose values it was built with.
 */
package app.events

import app.profile.SyncSettingsFragment

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Trace

import com.sergivonavi.materialbanner.Banner

import components.Component
import components.ComponentContainer
import components.ComponentFactory

import delivery.DeliveryPriority

import ir.caldenix.ui.settings.SettingsActivity
import ir.caldenix.useractivity.ui.StreakActivity

import streak.StreakPanel
import app.ui2.ToolbarActivity
import transport.EventContext

import java.util.HashMap
import java.util.HashSet

class EventMetadataLoader(@JvmField val primary: Any?, @JvmField val secondary: Any?) : EventStore.Operation,
    ComponentFactory, Banner.OnClickListener {
    /**
     * Here primary must be a StreakPanel and secondary the Banner whose context supplies the title
     * text.
     */
    override fun onClick(banner: Banner) {
        val activity: StreakActivity = (primary as StreakPanel).activity
        SettingsActivity.open(
            activity,
            SyncSettingsFragment::class.java,
            ToolbarActivity.ToolbarTheme.SURFACE,
            (secondary as Banner).context.getText(2132017921),
            null
        )
    }

    /**
     * primary is the trace section name; the finally block ends the section even when the
     * component's factory throws.
     */
    override fun create(container: ComponentContainer?): Any? {
        val name = primary as String
        val component = secondary as Component
        try {
            Trace.beginSection(name)
            return component.factory.create(container)
        } finally {
            Trace.endSection()
        }
    }

    override fun apply(obj: Any?): Any {
        val database = obj as SQLiteDatabase
        val store = primary as EventStore
        val config = store.config
        val limit = config.getLoadBatchSize()
        val context = secondary as EventContext
        // Events of the context's own priority are loaded first, up to the configured batch size.
        val list = store.loadEvents(database, context, limit)
        // Fill the remaining batch with events of the other priorities
        for (priority in DeliveryPriority.values()) {
            if (priority != context.getPriority()) {
                // With a batch size of 50 and 30 events already loaded, the next priority may add
                // up to 20; once the list is full the loop stops.
                val remaining = config.getLoadBatchSize() - list.size
                if (remaining <= 0) {
                    break
                }
                val builder = EventContext.builder()
                builder.setBackendName(context.getBackendName())
                builder.setPriority(priority)
                builder.extras = context.getExtras()
                list.addAll(store.loadEvents(database, builder.build(), remaining))
            }
        }
        // Metadata rows are grouped by event id so that each event is rebuilt only once below.
        val metadataIndex = HashMap<Long, MutableSet<EventStore.Metadata>>()
        // The ids are joined with commas, so ids 4, 7 and 9 give event_id IN (4,7,9); an empty
        // list leaves nothing between the parentheses.
        val whereClause = StringBuilder("event_id IN (")
        for (i in 0 until list.size) {
            whereClause.append(list[i].getId())
            if (i < list.size - 1) {
                whereClause.append(',')
            }
        }
        whereClause.append(')')
        val cursor: Cursor = database.query(
            "event_metadata", arrayOf("event_id", "name", "value"), whereClause.toString(),
            null, null, null, null
        )
        try {
            while (cursor.moveToNext()) {
                val eventId = cursor.getLong(0)
                var metadata = metadataIndex.get(eventId)
                if (metadata == null) {
                    metadata = HashSet()
                    metadataIndex.put(eventId, metadata)
                }
                metadata.add(EventStore.Metadata(cursor.getString(1), cursor.getString(2)))
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close()
        }
        // Events without metadata stay as they are; every other event is replaced in place by a
        // copy that carries its metadata and keeps the same id and transport context.
        val iterator = list.listIterator()
        while (iterator.hasNext()) {
            val event = iterator.next()
            if (!metadataIndex.containsKey(event.getId())) {
                continue
            }
            val eventBuilder = event.getEvent().toBuilder()
            for (metadata in metadataIndex.get(event.getId())!!) {
                eventBuilder.addMetadata(metadata.key, metadata.value)
            }
            iterator.set(StoredEvent(event.getId(), event.getTransportContext(), eventBuilder.build()))
        }
        return list
    }
}

// Stand-in for part of the gallelio reader library (private, not served), written from the app's calls to it.
package com.gallelio.model.event

/** Posted on the EventBus when the reader's settings change and every page must be drawn again. */
class ReloadDataEvent

package com.gallelio.model.event

/** Posted on the EventBus when the reader's settings change and every page must be drawn again. */
class ReloadDataEvent

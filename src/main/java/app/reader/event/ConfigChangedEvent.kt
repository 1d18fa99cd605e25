package app.reader.event

/** Posted on the EventBus when the reader's display settings are reset without a change of text direction. */
class ConfigChangedEvent

package com.gallelio.model.event

/** Posted on the EventBus when the audio of the shown chapter is to be played or paused. */
class MediaOverlayPlayPauseEvent

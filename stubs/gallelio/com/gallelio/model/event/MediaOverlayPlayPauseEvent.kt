// Stand-in for part of the gallelio reader library (private, not served), written from the app's calls to it.
package com.gallelio.model.event

/** Posted on the EventBus when the audio of the shown chapter is to be played or paused. */
class MediaOverlayPlayPauseEvent

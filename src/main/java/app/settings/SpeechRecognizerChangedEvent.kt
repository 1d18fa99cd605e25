package app.settings

import speech.RecognizerType

/** Posted on the EventBus when the user picks another speech recognizer in the settings. */
class SpeechRecognizerChangedEvent(val type: RecognizerType)

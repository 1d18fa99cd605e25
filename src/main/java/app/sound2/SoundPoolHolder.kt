/*
 * Singleton holding one shared SoundPool. Its init block forces the lazy pool when the object is
 * first accessed and attaches the load listener.
 */
package app.sound2

import android.media.SoundPool

object SoundPoolHolder {
  @JvmField val cache = LinkedHashMap<Any, Any>()
  private val soundPool = lazy { SoundPool.Builder().build() }
  fun getSoundPool(): SoundPool = soundPool.value
  
  init {
    getSoundPool().setOnLoadCompleteListener(SoundLoadListener())
  }
}

/*
 * Makes acquire and release mutually exclusive by running both under one shared lock object.
 */
package R

class SynchronizedObjectPool<T : Any>(maxSize: Int) : ObjectPool<T>(maxSize = maxSize) {

  @JvmField
  val lock: Any = Any()

  override fun acquire(): T? =
      synchronized(lock) {
        super.acquire()
      }

  override fun release(instance: T): Boolean =
      synchronized(lock) {
        super.release(instance = instance)
      }

}

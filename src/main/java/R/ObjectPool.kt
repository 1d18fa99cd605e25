/*
 * Keeps up to maxSize reusable objects in a stack. release stores into the first free slot and
 * acquire takes the highest filled one, and size counts the filled slots.
 */
package R

open class ObjectPool<T : Any>(maxSize: Int) {

  @JvmField
  val items: Array<Any?>

  @JvmField
  var size: Int = 0

  init {
    require(maxSize > 0) { "The max pool size must be > 0" }
    this.items = arrayOfNulls<Any?>(maxSize)
  }

  open fun acquire(): T? {
    if (size > 0) {
      val lastItemIndex: Int = size - 1
      val instance: T = items.get(index = lastItemIndex) as T
      // Clearing the slot drops the pool's reference to the object it hands out.
      items.set(index = lastItemIndex, element = null)
      size--
      return instance
    }

    return null
  }

  open fun release(instance: T): Boolean {
    // The identity scan makes a second release of a held object throw, and a full pool returns
    // false.
    check(!isInPool(instance = instance)) { "Already in the pool!" }
    val newSize = size
    if (newSize < items.size) {
      items.set(index = newSize, element = instance)
      size = newSize + 1
      return true
    }
    return false
  }

  private fun isInPool(instance: T): Boolean{
    var found: Boolean = false
    val size = size
    for (i in 0 until size) {
      if (items.get(i) === instance) {
        found = true
        break
      }
    }
    return found
  }

}

package app.util5

import java.util.Random

/**
 * Each random() call returns get() from the one RandomThreadLocal this provider holds.
 */
class ThreadLocalRandomProvider : RandomProvider() {

    private val randomThreadLocal = RandomThreadLocal()

    override fun random(): Random = randomThreadLocal.get()
}

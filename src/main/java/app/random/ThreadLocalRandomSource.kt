package app.random

import app.util5.RandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * A thread-local based [RandomSource] implementation.
 *
 * This random source can be used safely from multiple threads.
 */
class ThreadLocalRandomSource : RandomSource() {

    /**
     * Returns the calling thread's generator, so it should not be cached or handed to another
     * thread.
     */
    override fun getRandom(): Random = ThreadLocalRandom.current()

    override fun nextLong(from: Long, until: Long): Long =
            ThreadLocalRandom.current().nextLong(from, until)
}

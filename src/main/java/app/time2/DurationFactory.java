/*
 * Single-method factory that builds a ClockMark from a given TimeSource.
 */
package app.time2;

import timing.ClockMark;
import timing.TimeSource;

public interface DurationFactory {
    ClockMark create(TimeSource timeSource);
}

/*
 * Mutable pairing of a signed whole value with a delta measured against a TimeSource's
 * denominator. roundedAbsoluteValue turns the delta into a percentage of one denominator unit and
 * rounds the magnitude up when it is over half. equals and hashCode both use value, delta and
 * timeSource, so equal instances hash alike.
 */
package app.time2;

import timing.Duration;
import timing.TimeSource;

import app.restore.ObjectUtils;

public final class DurationImpl implements Duration {
    public long value;
    public long delta;
    /**
     * Must be set whenever delta is nonzero, because roundedAbsoluteValue reads its denominator.
     */
    public TimeSource timeSource;

    public final long roundedAbsoluteValue() {
        long absoluteValue = Math.abs(this.value);
        if (this.delta != 0) {
            // Example: with denominator 1000 and delta 600 the percentage is 60, so a value of -7
            // yields 8; delta 500 gives exactly 50 and no rounding.
            double percentage = ((double) this.delta / timeSource.getDenominator()) * 100.0;
            // Taking the absolute percentage means a negative delta also rounds the magnitude up.
            if (Math.abs(percentage) > 50) {
                absoluteValue += 1;
            }
        }
        return absoluteValue;
    }

    public final boolean isPositive() {
        // Zero counts as positive, since only value below zero is negative, and delta is ignored.
        return !isNegative();
    }

    public final boolean isNegative() {
        return this.value < 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        DurationImpl that = (DurationImpl) obj;

        if (this.delta != that.delta) {
            return false;
        }

        if (this.value != that.value) {
            return false;
        }

        // Two null time sources are equal, and a null never equals a non-null one.
        if (this.timeSource == null) {
            if (that.timeSource != null) {
                return false;
            }
        } else if (!this.timeSource.equals(that.timeSource)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        long delta = this.delta;
        long position = this.value;
        // Folds each long's high and low halves with XOR and combines delta, value and timeSource
        // with multiplier 31, matching the fields equals compares.
        return (31 * (31 + (int) (delta ^ (delta >>> 32))) + (int) (position ^ (position >>> 32))) * 31 + (this.timeSource == null ? 0 : this.timeSource.hashCode());
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("DurationImpl [");
        result.append(this.value).append(" ").append(this.timeSource);
        result.append(", delta=");
        return ObjectUtils.finishToString(result, this.delta, "]");
    }
}

/*
 * Abstract TimeSource defined by a numerator and denominator that start at 0 and 1, with
 * subclasses supplying only the describe text that toString returns. equals requires the same
 * runtime class and identical fields, so 1/2 and 2/4 are unequal, and hashCode uses the same two
 * fields.
 */
package app.time2;

import timing.TimeSource;

public abstract class Ratio implements TimeSource {
    public long numerator = 0;
    /**
     * Starts at 1, so DurationImpl's division by getDenominator has a nonzero divisor unless a
     * subclass changes it.
     */
    public long denominator = 1;

    @Override
    public final long getNumerator() {
        return this.numerator;
    }

    @Override
    public final long getDenominator() {
        return this.denominator;
    }

    public abstract String describe();

    @Override
    public final boolean equals(Object that) {
        if (this == that) {
            return true;
        }

        if (that == null) {
            return false;
        }

        if (getClass() != that.getClass()) {
            return false;
        }

        Ratio otherTimeSource = (Ratio) that;

        if (this.numerator != otherTimeSource.numerator) {
            return false;
        }

        return this.denominator == otherTimeSource.denominator;
    }

    @Override
    public final int hashCode() {
        long thisNumerator = this.numerator;
        long thisDenominator = this.denominator;
        return 31 * (31 + (int) (thisNumerator ^ (thisNumerator >>> 32))) + (int) (thisDenominator ^ (thisDenominator >>> 32));
    }

    @Override
    public final String toString() {
        return this.describe();
    }
}

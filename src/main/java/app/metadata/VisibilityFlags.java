/*
 * Base for objects that supply an int of kind flags; toString prints the concrete class's simple
 * name. Mask returns every kind except variables and functions, and Empty returns 0.
 */
package app.metadata;

public abstract class VisibilityFlags {

    public abstract int flags();

    @Override
    public final String toString() {
        return this.getClass().getSimpleName();
    }

    public static final class Mask extends VisibilityFlags {
        public static final int mask;

        public static final Mask instance = new Mask();

        static {
            // Clears the variable and function bits from the all-kinds mask and keeps the rest.
            // Mask is set in this static block, and flags() returns that stored value.
            mask = KindFilter.ALL_KINDS_MASK & ~(KindFilter.VARIABLES_MASK | KindFilter.FUNCTIONS_MASK);
        }

        @Override
        public int flags() {
            return mask;
        }
    }

    public static final class Empty extends VisibilityFlags {
        public static final Empty instance = new Empty();

        @Override
        public int flags() {
            return 0;
        }
    }
}

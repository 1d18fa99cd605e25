/*
 * Holds a mutable static a_2 slot b and a constant a_2 a whose three Method fields are all null.
 */
package Cc;

import java.lang.reflect.Method;

public final class g_2 {
    public static a_2 b;
    public static final a_2 a = new a_2(null, null, null);

    public static final class a_2 {
        public final Method a;
        public final Method b;
        public final Method c;

        public a_2(Method first, Method second, Method third) {
            a = first;
            this.b = second;
            this.c = third;
        }
    }
}

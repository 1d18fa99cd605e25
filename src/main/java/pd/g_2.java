/*
 * Interface extending bd.b_2 that adds one method, b, which takes no arguments and returns a
 * boolean.
 */
package pd;

import bd.b_2;

public interface g_2 extends b_2 {
	boolean b();
}

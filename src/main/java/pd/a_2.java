/*
 * Interface extending ad.b_2 with s0, which takes H_2, ArrayList, H_2 and o_2 arguments and
 * returns an a_2.
 */
package pd;

import Ud.H_2;

import java.util.ArrayList;

import wc.o_2;

public interface a_2 extends ad.b_2 {
	a_2 s0(H_2 first, ArrayList list, H_2 second, o_2 extra);
}

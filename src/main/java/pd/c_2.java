/*
 * Interface that only extends ad.e_2 and declares no members of its own.
 */
package pd;

public interface c_2 extends ad.e_2 {
}

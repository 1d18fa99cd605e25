/*
 * Declares a type whose single method e returns another e_2.
 */
package Cc;

public interface e_2 {
    e_2 e();
}

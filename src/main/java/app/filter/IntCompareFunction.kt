/*
 * Compares two Ints: negative, zero or positive result.
 */
package app.filter

val IntCompareFunction: (Int, Int) -> Int = { int1, int2 -> int1.compareTo(int2) }

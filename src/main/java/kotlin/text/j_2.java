/*
 * Declares a(), which returns a kotlin.ranges.i_2, and next(), which returns another j_2.
 */
package kotlin.text;

public interface j_2 {
    kotlin.ranges.i_2 a();

    j_2 next();
}

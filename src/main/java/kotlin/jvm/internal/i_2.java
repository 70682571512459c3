/*
 * Static factories, one for each of the eight primitive array types, each returning the matching
 * kotlin.collections type. Every method first hands the array and its parameter name "array" to
 * s_2.e, then constructs the wrapper class from this package for that element type. The class
 * letters do not follow the method letters: for example g, which takes long[], builds j_2.
 */
package kotlin.jvm.internal;

import kotlin.collections.d0_2;
import kotlin.collections.f0_2;
import kotlin.collections.h0_2;
import kotlin.collections.i0_2;
import kotlin.collections.u0_2;

// Iterators over primitive arrays
public abstract class i_2 {
    public static final kotlin.collections.p_2 a(boolean[] array) {
        s_2.e(array, "array");
        return new a_2(array);
    }

    public static final kotlin.collections.q_2 b(byte[] array) {
        s_2.e(array, "array");
        return new b_2(array);
    }

    public static final kotlin.collections.r_2 c(char[] array) {
        s_2.e(array, "array");
        return new c_2(array);
    }

    public static final d0_2 d(double[] array) {
        s_2.e(array, "array");
        return new d_2(array);
    }

    public static final f0_2 e(float[] array) {
        s_2.e(array, "array");
        return new e_2(array);
    }

    public static final h0_2 f(int[] array) {
        s_2.e(array, "array");
        return new f(array);
    }

    public static final i0_2 g(long[] array) {
        s_2.e(array, "array");
        return new j_2(array);
    }

    public static final u0_2 h(short[] array) {
        s_2.e(array, "array");
        return new k_2(array);
    }
}

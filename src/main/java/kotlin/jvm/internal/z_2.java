/*
 * Runtime checks that an object is a Kotlin function value of a given arity, with a
 * ClassCastException path for when it is not. b finds the arity: a q_2 reports its own getArity,
 * otherwise the first matching j3 interface maps to a number from 0 to 22, and -1 means no match.
 * c also requires the object to be a kotlin.c_2. a lets null and matching objects through and
 * otherwise throws via f and g.
 */
package kotlin.jvm.internal;

public abstract class z_2 {
    // Returns the arity of a function object, or -1 if it is not one
    public static int b(Object obj) {
        if (obj instanceof q_2) {
            return ((q_2) obj).getArity();
        }
        if (obj instanceof j3.a_2) {
            return 0;
        }
        if (obj instanceof j3.l_2) {
            return 1;
        }
        if (obj instanceof j3.p_2) {
            return 2;
        }
        if (obj instanceof j3.q_2) {
            return 3;
        }
        if (obj instanceof j3.r_2) {
            return 4;
        }
        if (obj instanceof j3.s_2) {
            return 5;
        }
        if (obj instanceof j3.t_2) {
            return 6;
        }
        if (obj instanceof j3.u_2) {
            return 7;
        }
        if (obj instanceof j3.v_2) {
            return 8;
        }
        if (obj instanceof j3.w_2) {
            return 9;
        }
        if (obj instanceof j3.b_2) {
            return 10;
        }
        if (obj instanceof j3.c_2) {
            return 11;
        }
        if (obj instanceof j3.d_2) {
            return 12;
        }
        if (obj instanceof j3.e_2) {
            return 13;
        }
        if (obj instanceof j3.f) {
            return 14;
        }
        if (obj instanceof j3.g_2) {
            return 15;
        }
        if (obj instanceof j3.h_2) {
            return 16;
        }
        if (obj instanceof j3.i_2) {
            return 17;
        }
        if (obj instanceof j3.j_2) {
            return 18;
        }
        if (obj instanceof j3.k_2) {
            return 19;
        }
        if (obj instanceof j3.m_2) {
            return 20;
        }
        if (obj instanceof j3.n_2) {
            return 21;
        }
        return obj instanceof j3.o_2 ? 22 : -1;
    }

    public static Object a(Object obj, int i) {
        // Null passes unchecked, so a(null, 2) returns null without throwing.
        if (obj == null || c(obj, i)) {
            return obj;
        }
        // For a j3.l_2 checked with i = 2, b gives 1, so this throws with a message ending in
        // "cannot be cast to kotlin.jvm.functions.Function2".
        f(obj, "kotlin.jvm.functions.Function" + i);
        return obj;
    }

    public static boolean c(Object obj, int i) {
        return (obj instanceof kotlin.c_2) && b(obj) == i;
    }

    private static Throwable d(Throwable throwable) {
        return s_2.l(throwable, z_2.class.getName());
    }

    public static ClassCastException e(ClassCastException classCastException) {
        // d passes the exception and this class's name to s_2.l, and e throws whatever comes back,
        // so e never returns normally despite its return type.
        throw ((ClassCastException) d(classCastException));
    }

    public static void f(Object obj, String typeName) {
        g((obj == null ? "null" : obj.getClass().getName()) + " cannot be cast to " + typeName);
    }

    public static void g(String message) {
        throw e(new ClassCastException(message));
    }
}

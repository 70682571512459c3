/*
 * Singleton whose a() returns a new b_2 each call, typed as c_2.
 */
package k3;

public final class a_2 {
    public static final a_2 a = new a_2();

    private a_2() {
    }

    public final c_2 a() {
        return new b_2();
    }
}

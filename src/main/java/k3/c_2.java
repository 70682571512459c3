/*
 * Declares a(owner, property, value) and b(owner, property), which returns an Object.
 */
package k3;

import kotlin.reflect.j_2;

public interface c_2 {
    void a(Object thisRef, j_2 property, Object value);

    Object b(Object thisRef, j_2 property);
}

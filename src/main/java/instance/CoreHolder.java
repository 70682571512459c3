/*
 * Creates one a_2 object when the class loads and keeps it in a private static field.
 */
package instance;

public abstract class CoreHolder {

    private static final CoreHolder instance = new com.huawei.agconnect.core.a.a_2();

}

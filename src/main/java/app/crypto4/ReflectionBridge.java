/*
 * Forwards calls to static methods of SdkBridge through reflection and returns their String
 * results. execute first runs isSupported, which invokes a no-argument method and treats a result
 * of 1 as support. It then chooses between two seven-argument methods by mode. Lack of support, an
 * unknown mode or a reflection failure each produce a fixed status string instead.
 */
package app.crypto4;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import sdk.SdkBridge;

public abstract class ReflectionBridge {
    /**
     * Support is checked first, so "-10801" comes back for any mode when the check fails.
     * Otherwise only modes 2 and 3 reach SdkBridge, and any other mode returns "-10800".
     */
    public static String execute(Context context, String text, byte[] data, Long longArg, Integer integerArg, String extra, int intArg, int mode) {
        if (!ReflectionBridge.isSupported()) {
            return String.valueOf(-10801);
        }
        if (mode == 2) {
            return ReflectionBridge.invokePrimary(context, text, data, longArg, integerArg, extra, intArg);
        }
        if (mode == 3) {
            return ReflectionBridge.invokeSecondary(context, text, data, longArg, integerArg, extra, intArg);
        }
        return "-10800";
    }

    private static String invokePrimary(Context context, String text, byte[] data, Long longArg, Integer integerArg, String extra, int intArg) {
        try {
            // Lookup is by exact parameter list, with Integer.TYPE matching an int parameter. The
            // null target means the method must be static, and setAccessible allows non-public
            // ones.
            Method method = SdkBridge.class.getDeclaredMethod("", Context.class, String.class, byte[].class, Long.class, Integer.class, String.class, Integer.TYPE);
            method.setAccessible(true);
            // A non-String result throws ClassCastException, which is not among the caught
            // exceptions.
            return (String)method.invoke(null, context, text, data, longArg, integerArg, extra, intArg);
        }
        catch (InvocationTargetException invocationTargetException) {
            invocationTargetException.printStackTrace();
        }
        catch (NoSuchMethodException noSuchMethodException) {
            noSuchMethodException.printStackTrace();
        }
        catch (IllegalAccessException illegalAccessException) {
            illegalAccessException.printStackTrace();
        }
        return "-10800";
    }

    public static boolean isSupported() {
        boolean supported = false;
        try {
            Method method = SdkBridge.class.getDeclaredMethod("", new Class[0]);
            method.setAccessible(true);
            // Unboxing throws NullPointerException on a null result; only the three reflection
            // exceptions are caught.
            int result = (Integer)method.invoke((Object)null, new Object[0]);
            if (1 == result) {
                supported = true;
            }
            return supported;
        }
        catch (InvocationTargetException invocationTargetException) {
            invocationTargetException.printStackTrace();
            return false;
        }
        catch (NoSuchMethodException noSuchMethodException) {
            noSuchMethodException.printStackTrace();
            return false;
        }
        catch (IllegalAccessException illegalAccessException) {
            illegalAccessException.printStackTrace();
            return false;
        }
    }

    private static String invokeSecondary(Context context, String text, byte[] data, Long longArg, Integer integerArg, String extra, int intArg) {
        try {
            // Looked up and called like invokePrimary, with the same arguments and failure status.
            Method method = SdkBridge.class.getDeclaredMethod("", Context.class, String.class, byte[].class, Long.class, Integer.class, String.class, Integer.TYPE);
            method.setAccessible(true);
            return (String)method.invoke(null, context, text, data, longArg, integerArg, extra, intArg);
        }
        catch (InvocationTargetException invocationTargetException) {
            invocationTargetException.printStackTrace();
        }
        catch (NoSuchMethodException noSuchMethodException) {
            noSuchMethodException.printStackTrace();
        }
        catch (IllegalAccessException illegalAccessException) {
            illegalAccessException.printStackTrace();
        }
        return "-10800";
    }
}

package app.guard;

public class NativeLoader {
    
    static {
        NativeLibs.init();
        a(NativeLoader.class, 27188);
    }
    
    public static native void a(Class<?> clazz, int mode);

}

package app.guard;

public class NativeLoader {
    
    static {
        NativeLibs.init();
        a(NativeLoader.class, 27188);
    }
    
    // Binds a class's natives in the SDK's library; the stand-in (stubs/app/guard) has none to bind.
    public static void a(Class<?> clazz, int mode) { }

}

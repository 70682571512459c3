package app.guard;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GuardService extends Service {

    private final GuardStub binder = new ServiceBinder(this);

    // implemented in native code
    native boolean a();

    native int b();

    native int c();

    native int d();

    static {
        NativeLibs.init();
        NativeLoader.a(GuardService.class, 28545);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

}

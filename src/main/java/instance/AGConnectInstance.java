/*
 * Static entry points that pass initialization, creation from options and lookup of the shared
 * instance to static methods of b_2. Each instance exposes its Context and AGConnectOptions.
 */
package instance;

import android.content.Context;
import android.util.Log;

public abstract class AGConnectInstance {

    public static void initialize(Context cxt) {
        Log.i("AGConnectInstance", "AGConnectInstance#initialize");
        com.huawei.agconnect.core.a.b_2.j(cxt);
    }

    public static AGConnectInstance create(AGConnectOptions options) {
        return com.huawei.agconnect.core.a.b_2.h(options);
    }

    public static AGConnectInstance getInstance() {
        return com.huawei.agconnect.core.a.b_2.f();
    }

    public abstract Context getContext();

    public abstract AGConnectOptions getConfig();
}

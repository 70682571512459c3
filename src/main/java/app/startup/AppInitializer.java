package app.startup;

import android.app.Application;

import app.provider.ApplicationProviderFactory;
import app.provider.CommentDeviceIdFactory;
import app.provider.InterceptorRpcFactory;
import app.provider.LiveChatFactory;
import app.provider.LiveChatWindowShowServiceFactory;
import app.provider.RootProviderFactory;
import app.provider.SMEH5ViewProviderFactory;
import app.service.ServiceLocator;

import com.brarator.sme.biz.ApplicationProviderBiz;
import com.brarator.sme.biz.CommentDeviceIdBiz;
import com.brarator.sme.biz.InterceptorRpcBiz;
import com.brarator.sme.biz.LiveChatBiz;
import com.brarator.sme.biz.LiveChatWindowShowServiceBiz;
import com.brarator.sme.biz.RootProviderBiz;
import com.brarator.sme.biz.SMEH5ViewProviderImplBiz;

/**
 * Early init in the application's onCreate, before the framework is ready: registers the service factories.
 */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static void initialize(Application application) {
        ServiceLocator.registerFactory(ApplicationProviderBiz.class, new ApplicationProviderFactory());
        ServiceLocator.registerFactory(InterceptorRpcBiz.class, new InterceptorRpcFactory());
        ServiceLocator.registerFactory(LiveChatBiz.class, new LiveChatFactory());
        ServiceLocator.registerFactory(LiveChatWindowShowServiceBiz.class, new LiveChatWindowShowServiceFactory());
        ServiceLocator.registerFactory(SMEH5ViewProviderImplBiz.class, new SMEH5ViewProviderFactory());
        ServiceLocator.registerFactory(CommentDeviceIdBiz.class, new CommentDeviceIdFactory());
        ServiceLocator.registerFactory(RootProviderBiz.class, new RootProviderFactory());
    }
}

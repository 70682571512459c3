/*
 * Supplies the plugin objects that the MPassH5InjectPlugins base makes available to H5 pages.
 * These cover scanning, push, files, device info, language, camera, network, settings, live chat,
 * HTTP and keyboard features. getInjectPlugins creates a new instance of each plugin and appends
 * them in a fixed order to a single list held in a field, then returns that same list.
 */
package app.daltatia;

import com.brarator.sme.core.plugin.MPassH5InjectPlugins;
import com.brarator.sme.plugins.AGTakePhoto;
import com.brarator.sme.plugins.APPNotificationPlugins;
import com.brarator.sme.plugins.AppPlugin;
import com.brarator.sme.plugins.CustomWebViewH5Plugin;
import com.brarator.sme.plugins.DeviceInfoPlugin;
import com.brarator.sme.plugins.FilePlugin;
import com.brarator.sme.plugins.GetAppAmrInfoPlugin;
import com.brarator.sme.plugins.GoSettings;
import com.brarator.sme.plugins.H5ViewProviderPlugins;
import com.brarator.sme.plugins.H5WebPageStartPlugins;
import com.brarator.sme.plugins.HttpPlugin;
import com.brarator.sme.plugins.ISprintJSAPI;
import com.brarator.sme.plugins.IdyWebViewPlugin;
import com.brarator.sme.plugins.KeyBoardPlugin;
import com.brarator.sme.plugins.LanguagePlugin;
import com.brarator.sme.plugins.LiveChatPlugin;
import com.brarator.sme.plugins.NebulaPlugin;
import com.brarator.sme.plugins.NetworkPlugin;
import com.brarator.sme.plugins.OrientationPlugin;
import com.brarator.sme.plugins.PhoneServerPlugin;
import com.brarator.sme.plugins.PushPlugin;
import com.brarator.sme.plugins.QrPlugin;
import com.brarator.sme.plugins.ScreenReadingPlugin;
import com.brarator.sme.plugins.SetAPPDataCachePlugin;
import com.brarator.sme.plugins.TimeOutListenPlugin;
import com.brarator.sme.plugins.WebPinPlugin;

import java.util.ArrayList;
import java.util.List;

public class DaltaTiaInjector extends MPassH5InjectPlugins {

    /**
     * A raw list kept for the life of the object. Each getInjectPlugins call appends to it instead
     * of starting empty, so the size grows by 26 with every call.
     */
    private final List plugins = new ArrayList();

    @Override
    public List getInjectPlugins() {
        // The list keeps the order of these calls, from QrPlugin first to KeyBoardPlugin last,
        // which makes 26 entries after the first call.
        plugins.add(new QrPlugin());            //扫码
        plugins.add(new PushPlugin());           // 注册H5 推送 Plugin
        plugins.add(new FilePlugin());
        plugins.add(new APPNotificationPlugins());
        plugins.add(new SetAPPDataCachePlugin());  // 缓存H5应用的数据
        plugins.add(new OrientationPlugin());  //  APP 内部的横竖屏

        plugins.add(new DeviceInfoPlugin());   // 注册获取设备信息的的 Plugin
        plugins.add(new LanguagePlugin());  // 注册切换语言插件
        plugins.add(new AGTakePhoto());   //   拍摄照片
        plugins.add(new NetworkPlugin());

        plugins.add(new AppPlugin());

        plugins.add(new NebulaPlugin());

        plugins.add(new TimeOutListenPlugin());   // 监听 超时登录

        plugins.add(new ScreenReadingPlugin());

        plugins.add(new GetAppAmrInfoPlugin());   // 获取 Apk 的 相关信息

        plugins.add(new PhoneServerPlugin());

        plugins.add(new GoSettings());  // 跳转到系统设置页

        // The web-view related plugins are added next to each other, after GoSettings and before
        // the live chat and HTTP interfaces.
        plugins.add(new CustomWebViewH5Plugin());
        plugins.add(new H5WebPageStartPlugins());
        plugins.add(new H5ViewProviderPlugins());
        plugins.add(new WebPinPlugin());
        plugins.add(new LiveChatPlugin());  // 定义 支持 Live CHat 的对外接口
        plugins.add(new HttpPlugin());   // 基础网络对外接口

        // 注册 jsapi
        plugins.add(new ISprintJSAPI());
        plugins.add(new IdyWebViewPlugin());

        plugins.add(new KeyBoardPlugin());          // 键盘

        return plugins;  // 将上面的所有的插件 导入 交给 JS 调用
    }
}

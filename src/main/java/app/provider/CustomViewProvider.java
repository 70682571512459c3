package app.provider;

import android.content.Context;

import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.brarator.sme.provider.view.topbar.impl.SMEH5TitleViewImpl;

/**
 * The app's title bar for container windows.
 */
public class CustomViewProvider implements H5ViewProvider {
    @Override
    public H5TitleView createTitleView(Context context) {
        return new SMEH5TitleViewImpl(context);
    }
}

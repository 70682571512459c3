package app.view;

import android.content.Context;

import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.view.H5TitleView;

/**
 * Used when the app's own view provider can't be made: container windows then show no custom title bar.
 */
public class FallbackViewProvider implements H5ViewProvider {
    @Override
    public H5TitleView createTitleView(Context context) {
        return null;
    }
}

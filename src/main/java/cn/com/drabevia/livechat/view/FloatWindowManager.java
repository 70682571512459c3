package cn.com.drabevia.livechat.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.util2.PermissionHelper;

import cn.com.drabevia.livechat.R;

/**
 * The floating chat button (layout float_button) in its own window over other apps, with the unread-message badge.
 * WindowShowService adds and removes the window; the chat plugin shows, hides and badges it.
 */
public class FloatWindowManager {

    private static volatile FloatWindowManager instance;

    private WindowManager windowManager;
    private View floatView;
    private TextView badgeView;
    private View.OnClickListener clickListener;
    private String badgeText;
    private boolean shown;

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * Adds the button window unless it is there already; false when the app may not draw over other apps.
     */
    public boolean createViews(Context context) {
        if (floatView != null) {
            return true;
        }
        if (!PermissionHelper.getInstance().hasPermission(context)) {
            return false;
        }
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        floatView = LayoutInflater.from(context).inflate(R.layout.float_button, null);
        badgeView = floatView.findViewById(R.id.tv_corner);
        floatView.findViewById(R.id.aw_rl_float).setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        windowManager.addView(floatView, params);
        showBadge();
        return true;
    }

    public void removeViews() {
        if (floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
            badgeView = null;
        }
    }

    /**
     * Makes the button visible; false when its window does not exist (the service is not running).
     */
    public boolean showViews() {
        if (floatView == null) {
            return false;
        }
        floatView.setVisibility(View.VISIBLE);
        return true;
    }

    public void hideViews() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    /**
     * "0" or no text hides the badge.
     */
    public void setBadgeText(String text) {
        badgeText = text;
        showBadge();
    }

    /**
     * Null until a badge text has been set.
     */
    public CharSequence getBadgeText() {
        return badgeText;
    }

    private void showBadge() {
        if (badgeView != null) {
            badgeView.setText(badgeText);
            badgeView.setVisibility(badgeText == null || badgeText.isEmpty() || "0".equals(badgeText)
                    ? View.GONE : View.VISIBLE);
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public boolean isShown() {
        return shown;
    }
}

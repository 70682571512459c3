package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * The tip shown on a rooted device: a message and one button.
 */
public class RootTipDialogBuilder {
    private final AlertDialog.Builder builder;
    private View.OnClickListener onPositiveClick;

    public RootTipDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public RootTipDialogBuilder setMessage(int messageId) {
        builder.setMessage(messageId);
        return this;
    }

    public RootTipDialogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public RootTipDialogBuilder setPositiveText(int textId) {
        builder.setPositiveButton(textId, null);
        return this;
    }

    public RootTipDialogBuilder setOnPositiveClick(View.OnClickListener listener) {
        onPositiveClick = listener;
        return this;
    }

    public AlertDialog show() {
        AlertDialog dialog = builder.show();
        View button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(v -> {
            dialog.dismiss();
            if (onPositiveClick != null) {
                onPositiveClick.onClick(v);
            }
        });
        return dialog;
    }
}

/*
 * Binds the left_btn_item_layout layout: a FrameLayout root holding an ImageButton and two
 * FixedFontTextView children. Both inflate overloads inflate the view detached and pass it to
 * bind. bind requires all three children and checks them in the order h5_bt_image, h5_bt_options,
 * h5_bt_text. It throws NullPointerException naming the first one that is missing, so a returned
 * binding always has every field set.
 */
package android.mpaas.mobile.databinding;

import android.mpaas.mobile.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarator.sme.core.widget.FixedFontTextView;

public final class LeftBtnItemLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageButton h5BtImage;

    @NonNull
    public final FixedFontTextView h5BtOptions;

    @NonNull
    public final FixedFontTextView h5BtText;

    @NonNull
    public static LeftBtnItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LeftBtnItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; attaching is done by hand below. If
        // attachToParent is true, the parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.left_btn_item_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    private LeftBtnItemLayoutBinding(@NonNull FrameLayout rootView,
            @NonNull ImageButton h5BtImage, @NonNull FixedFontTextView h5BtOptions,
            @NonNull FixedFontTextView h5BtText) {
        this.rootView = rootView;
        this.h5BtImage = h5BtImage;
        this.h5BtOptions = h5BtOptions;
        this.h5BtText = h5BtText;
    }

    @NonNull
    public static LeftBtnItemLayoutBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup and left unchanged on a break, so the error path
        // below reports exactly the child that was not found.
        int id;
        missingId: {
            id = R.id.h5_bt_image;
            ImageButton h5BtImage = ViewBindings.findChildViewById(rootView, id);
            if (h5BtImage == null) {
                break missingId;
            }

            id = R.id.h5_bt_options;
            // The generic lookup casts its result to FixedFontTextView at this assignment, so a
            // view of another class under this id throws ClassCastException rather than the
            // missing-view error.
            FixedFontTextView h5BtOptions = ViewBindings.findChildViewById(rootView, id);
            if (h5BtOptions == null) {
                break missingId;
            }

            id = R.id.h5_bt_text;
            FixedFontTextView h5BtText = ViewBindings.findChildViewById(rootView, id);
            if (h5BtText == null) {
                break missingId;
            }

            // The root is cast to FrameLayout only after all three lookups pass, so a missing
            // child is reported before a wrong root type.
            return new LeftBtnItemLayoutBinding((FrameLayout) rootView, h5BtImage, h5BtOptions,
                    h5BtText);
        }
        // getResourceName turns the saved id into its full resource name. For example, a missing
        // h5_bt_text gives a message ending in that entry's "package:type/name".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

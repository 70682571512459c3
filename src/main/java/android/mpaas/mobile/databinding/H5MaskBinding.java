/*
 * Wraps the h5_mask layout so callers get typed references to its views instead of searching for
 * them by id. Both inflate overloads end in bind, and bind can also wrap a view that was inflated
 * elsewhere. bind checks only that the titleMask child exists. The root ConstraintLayout is
 * returned by getRoot and is also exposed as bodyMask, so those two refer to one object.
 */
package android.mpaas.mobile.databinding;

import android.mpaas.mobile.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class H5MaskBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout bodyMask;

    @NonNull
    public final View titleMask;

    @NonNull
    public static H5MaskBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static H5MaskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params from it. Attaching is
        // done by hand below, so with attachToParent true the parent must not be null or addView
        // throws NullPointerException.
        View root = inflater.inflate(R.layout.h5_mask, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private H5MaskBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout bodyMask,
            @NonNull View titleMask) {
        this.rootView = rootView;
        this.bodyMask = bodyMask;
        this.titleMask = titleMask;
    }

    @NonNull
    public static H5MaskBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // This cast runs before any id lookup, so a root that is not a ConstraintLayout fails
            // with ClassCastException rather than with the missing-view error.
            ConstraintLayout rootView_ = (ConstraintLayout) rootView;

            id = R.id.titleMask;
            View titleMask = ViewBindings.findChildViewById(rootView, id);
            if (titleMask == null) {
                break missingId;
            }

            return new H5MaskBinding((ConstraintLayout) rootView, rootView_, titleMask);
        }
        // id still holds the last id tried, so the message names the view whose lookup failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

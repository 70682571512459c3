/*
 * Binds the qwert layout, whose root is an IMSecureEditText, to a typed holder. Either inflate
 * overload inflates the layout and passes it to bind. bind stores the cast root twice, so pin and
 * getRoot refer to one view.
 */
package com.calveria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calveria.R;
import com.calveria.keyboard.IMSecureEditText;

public final class ImsecureEdittextQwertBinding implements ViewBinding {
    @NonNull
    private final IMSecureEditText rootView;
    /**
     * Holds the same object as rootView, set from the single cast in bind.
     */
    @NonNull
    public final IMSecureEditText pin;

    @NonNull
    public static ImsecureEdittextQwertBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ImsecureEdittextQwertBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The parent is passed only for layout parameters; attaching is left to the explicit
        // branch below.
        View root = layoutInflater.inflate(R.layout.imsecure_edittext_qwert, viewGroup, false);
        if (attachToParent) {
            // Throws a NullPointerException if attachToParent is true while viewGroup is null.
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public IMSecureEditText getRoot() {
        return this.rootView;
    }

    private ImsecureEdittextQwertBinding(@NonNull IMSecureEditText rootView, @NonNull IMSecureEditText pin) {
        this.rootView = rootView;
        this.pin = pin;
    }

    @NonNull
    public static ImsecureEdittextQwertBinding bind(@NonNull View view) {
        if (view != null) {
            // A root that is not an IMSecureEditText throws a ClassCastException at this cast.
            IMSecureEditText editText = (IMSecureEditText) view;
            return new ImsecureEdittextQwertBinding(editText, editText);
        }
        throw new NullPointerException("rootView");
    }
}

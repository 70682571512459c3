/*
 * Provides typed access to the qwert randomkeys layout, whose root view is an IMSecureEditText.
 * The inflate overloads inflate the layout, optionally attach it to the given parent, and return
 * bind's result. bind needs no child lookups: it casts the root and uses it for both fields.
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

public final class ImsecureEdittextQwertRandomkeysBinding implements ViewBinding {
    @NonNull
    private final IMSecureEditText rootView;
    /**
     * Holds the same object as rootView; the two fields are never different views.
     */
    @NonNull
    public final IMSecureEditText pin;

    @NonNull
    public static ImsecureEdittextQwertRandomkeysBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ImsecureEdittextQwertRandomkeysBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The layout is inflated unattached so that attaching stays under the caller's flag while
        // the parent still shapes the layout parameters.
        View root = layoutInflater.inflate(R.layout.imsecure_edittext_qwert_randomkeys, viewGroup, false);
        if (attachToParent) {
            // If viewGroup is null here, the call throws a NullPointerException.
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public IMSecureEditText getRoot() {
        return this.rootView;
    }

    private ImsecureEdittextQwertRandomkeysBinding(@NonNull IMSecureEditText rootView, @NonNull IMSecureEditText pin) {
        this.rootView = rootView;
        this.pin = pin;
    }

    @NonNull
    public static ImsecureEdittextQwertRandomkeysBinding bind(@NonNull View view) {
        if (view != null) {
            // Fails with a ClassCastException when the root is some other view type.
            IMSecureEditText editText = (IMSecureEditText) view;
            return new ImsecureEdittextQwertRandomkeysBinding(editText, editText);
        }
        throw new NullPointerException("rootView");
    }
}

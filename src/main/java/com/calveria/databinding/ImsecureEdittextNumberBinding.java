/*
 * Gives typed access to a layout whose root view is itself an IMSecureEditText. Both inflate
 * overloads end in bind, and bind can also be called on a root inflated elsewhere. Either way, pin
 * and getRoot return the same view.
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

public final class ImsecureEdittextNumberBinding implements ViewBinding {
    @NonNull
    private final IMSecureEditText rootView;
    /**
     * Holds the same object as rootView, because bind passes the one cast root for both arguments.
     */
    @NonNull
    public final IMSecureEditText pin;

    @NonNull
    public static ImsecureEdittextNumberBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ImsecureEdittextNumberBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with attach set to false still lets the parent supply layout parameters;
        // attaching, if asked for, happens just below.
        View root = layoutInflater.inflate(R.layout.imsecure_edittext_number, viewGroup, false);
        if (attachToParent) {
            // With attachToParent true and a null viewGroup, this call throws a
            // NullPointerException.
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public IMSecureEditText getRoot() {
        return this.rootView;
    }

    private ImsecureEdittextNumberBinding(@NonNull IMSecureEditText rootView, @NonNull IMSecureEditText pin) {
        this.rootView = rootView;
        this.pin = pin;
    }

    @NonNull
    public static ImsecureEdittextNumberBinding bind(@NonNull View view) {
        if (view != null) {
            // A root of any other view type fails here with a ClassCastException.
            IMSecureEditText editText = (IMSecureEditText) view;
            return new ImsecureEdittextNumberBinding(editText, editText);
        }
        throw new NullPointerException("rootView");
    }
}

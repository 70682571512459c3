/*
 * Wraps the randomkeys number layout, whose root view is an IMSecureEditText, in a typed binding.
 * The inflate overloads inflate without attaching, attach only on request, and then hand the root
 * to bind. bind casts that single view and stores it as both rootView and pin.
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

public final class ImsecureEdittextNumberRandomkeysBinding implements ViewBinding {
    @NonNull
    private final IMSecureEditText rootView;
    /**
     * Holds the same object as rootView, since there is no separate child lookup.
     */
    @NonNull
    public final IMSecureEditText pin;

    @NonNull
    public static ImsecureEdittextNumberRandomkeysBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ImsecureEdittextNumberRandomkeysBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Passing false here keeps the inflater from attaching while it still applies the parent's
        // layout parameters.
        View root = layoutInflater.inflate(R.layout.imsecure_edittext_number_randomkeys, viewGroup, false);
        if (attachToParent) {
            // A null viewGroup combined with attachToParent true throws a NullPointerException
            // here.
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public IMSecureEditText getRoot() {
        return this.rootView;
    }

    private ImsecureEdittextNumberRandomkeysBinding(@NonNull IMSecureEditText rootView, @NonNull IMSecureEditText pin) {
        this.rootView = rootView;
        this.pin = pin;
    }

    @NonNull
    public static ImsecureEdittextNumberRandomkeysBinding bind(@NonNull View view) {
        if (view != null) {
            // Any root that is not an IMSecureEditText makes this cast throw a ClassCastException.
            IMSecureEditText editText = (IMSecureEditText) view;
            return new ImsecureEdittextNumberRandomkeysBinding(editText, editText);
        }
        throw new NullPointerException("rootView");
    }
}

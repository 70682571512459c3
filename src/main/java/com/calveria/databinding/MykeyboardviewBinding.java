/*
 * Wraps a layout whose root view is a SecureKeyboardView. Inflating goes through either inflate
 * overload and then bind. bind casts the root and passes it as both the root and keyboardView, so
 * callers reach the keyboard with no child lookup.
 */
package com.calveria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galtenex.widget.securekeyboard.SecureKeyboardView;
import com.calveria.R;

public final class MykeyboardviewBinding implements ViewBinding {
    @NonNull
    private final SecureKeyboardView rootView;
    /**
     * Holds the same object as rootView, assigned from the single cast in bind.
     */
    @NonNull
    public final SecureKeyboardView keyboardView;

    @NonNull
    public static MykeyboardviewBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static MykeyboardviewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflated without attaching, so attachToParent alone decides whether the view joins the
        // parent.
        View root = layoutInflater.inflate(R.layout.mykeyboardview, viewGroup, false);
        if (attachToParent) {
            // A null viewGroup with attachToParent true throws a NullPointerException.
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public SecureKeyboardView getRoot() {
        return this.rootView;
    }

    private MykeyboardviewBinding(@NonNull SecureKeyboardView rootView, @NonNull SecureKeyboardView keyboardView) {
        this.rootView = rootView;
        this.keyboardView = keyboardView;
    }

    @NonNull
    public static MykeyboardviewBinding bind(@NonNull View view) {
        if (view != null) {
            // A root that is not a SecureKeyboardView makes this cast throw a ClassCastException.
            SecureKeyboardView secureKeyboardView = (SecureKeyboardView) view;
            return new MykeyboardviewBinding(secureKeyboardView, secureKeyboardView);
        }
        throw new NullPointerException("rootView");
    }
}

/*
 * Binds the shield dialog layout: a LinearLayout root with three TextView children for the title,
 * the content and the confirm action. The inflate overloads inflate the layout and attach it only
 * on request, then pass it to bind. bind resolves each child by id before it builds the binding,
 * so a binding never holds a missing view.
 */
package com.calveria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calveria.R;

public final class ShieldDialogLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvConfirm;
    @NonNull
    public final TextView tvContent;
    @NonNull
    public final TextView tvTitle;

    @NonNull
    public static ShieldDialogLayoutBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ShieldDialogLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.shield_dialog_layout, viewGroup, false);
        // Throws a NullPointerException when attachToParent is true but viewGroup is null.
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    private ShieldDialogLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView tvConfirm, @NonNull TextView tvContent, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.tvConfirm = tvConfirm;
        this.tvContent = tvContent;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static ShieldDialogLayoutBinding bind(@NonNull View view) {
        // id always holds the id last looked up, so the exception below names the first child that
        // was not found.
        int id = R.id.tv_confirm;
        TextView tvConfirm = (TextView) ViewBindings.findChildViewById(view, id);
        if (tvConfirm != null) {
            id = R.id.tv_content;
            TextView tvContent = (TextView) ViewBindings.findChildViewById(view, id);
            if (tvContent != null) {
                id = R.id.tv_title;
                TextView tvTitle = (TextView) ViewBindings.findChildViewById(view, id);
                if (tvTitle != null) {
                    // The root is cast to LinearLayout only after all three children are found; a
                    // different root type throws a ClassCastException at this point.
                    return new ShieldDialogLayoutBinding((LinearLayout) view, tvConfirm, tvContent, tvTitle);
                }
            }
        }
        // Reached when any lookup returns null. For example, if tv_confirm is found but tv_content
        // is not, id still holds the tv_content value and the message names that resource.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}

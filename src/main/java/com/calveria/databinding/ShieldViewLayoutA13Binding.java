/*
 * Binds the A13 shield layout: a ShieldView root with six TextView children and one ImageView
 * close control. The inflate overloads inflate without attaching, attach only when asked, and then
 * call bind. bind looks up the seven children in a fixed order and stops at the first one that is
 * missing. Only when all seven are present does it cast the root and construct the binding, so
 * every field of a returned binding is non-null.
 */
package com.calveria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calveria.R;
import com.calveria.shield.ShieldView;

public final class ShieldViewLayoutA13Binding implements ViewBinding {
    @NonNull
    private final ShieldView rootView;
    @NonNull
    public final TextView tvShieldbtn;
    @NonNull
    public final TextView tvShieldbtn2;
    /**
     * Despite the tv prefix, this is an ImageView, and bind casts it as one.
     */
    @NonNull
    public final ImageView tvShieldclose;
    @NonNull
    public final TextView tvShieldcontent;
    @NonNull
    public final TextView tvShieldcontent2;
    @NonNull
    public final TextView tvShieldtitle;
    @NonNull
    public final TextView tvShieldtitle2;

    @NonNull
    public static ShieldViewLayoutA13Binding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ShieldViewLayoutA13Binding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.shield_view_layout_a13, viewGroup, false);
        // If attachToParent is true and viewGroup is null, this call throws a
        // NullPointerException.
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ShieldView getRoot() {
        return this.rootView;
    }

    private ShieldViewLayoutA13Binding(@NonNull ShieldView rootView, @NonNull TextView tvShieldbtn, @NonNull TextView tvShieldbtn2, @NonNull ImageView tvShieldclose, @NonNull TextView tvShieldcontent, @NonNull TextView tvShieldcontent2, @NonNull TextView tvShieldtitle, @NonNull TextView tvShieldtitle2) {
        this.rootView = rootView;
        this.tvShieldbtn = tvShieldbtn;
        this.tvShieldbtn2 = tvShieldbtn2;
        this.tvShieldclose = tvShieldclose;
        this.tvShieldcontent = tvShieldcontent;
        this.tvShieldcontent2 = tvShieldcontent2;
        this.tvShieldtitle = tvShieldtitle;
        this.tvShieldtitle2 = tvShieldtitle2;
    }

    @NonNull
    public static ShieldViewLayoutA13Binding bind(@NonNull View view) {
        // The lookups run in this order: button, button2, close, content, content2, title, title2.
        // id is updated before each lookup, so after a failure it holds the id that returned null.
        int id = R.id.tv_shieldbtn;
        TextView tvShieldbtn = (TextView) ViewBindings.findChildViewById(view, id);
        if (tvShieldbtn != null) {
            id = R.id.tv_shieldbtn2;
            TextView tvShieldbtn2 = (TextView) ViewBindings.findChildViewById(view, id);
            if (tvShieldbtn2 != null) {
                id = R.id.tv_shieldclose;
                // The close view is cast to ImageView; if the layout has a different view type
                // under this id, the cast throws a ClassCastException.
                ImageView tvShieldclose = (ImageView) ViewBindings.findChildViewById(view, id);
                if (tvShieldclose != null) {
                    id = R.id.tv_shieldcontent;
                    TextView tvShieldcontent = (TextView) ViewBindings.findChildViewById(view, id);
                    if (tvShieldcontent != null) {
                        id = R.id.tv_shieldcontent2;
                        TextView tvShieldcontent2 = (TextView) ViewBindings.findChildViewById(view, id);
                        if (tvShieldcontent2 != null) {
                            id = R.id.tv_shieldtitle;
                            TextView tvShieldtitle = (TextView) ViewBindings.findChildViewById(view, id);
                            if (tvShieldtitle != null) {
                                id = R.id.tv_shieldtitle2;
                                TextView tvShieldtitle2 = (TextView) ViewBindings.findChildViewById(view, id);
                                if (tvShieldtitle2 != null) {
                                    // The root is cast to ShieldView only after all seven children
                                    // are found. A root of another type throws a
                                    // ClassCastException here, not the missing-view exception.
                                    return new ShieldViewLayoutA13Binding((ShieldView) view, tvShieldbtn, tvShieldbtn2, tvShieldclose, tvShieldcontent, tvShieldcontent2, tvShieldtitle, tvShieldtitle2);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null. For example, if the first four children are found
        // and tv_shieldcontent2 is not, id holds that value and the message names
        // tv_shieldcontent2. A later child that is also missing is never reported, because the
        // lookups stop at the first failure.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}

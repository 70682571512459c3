/*
 * Binds the h5_navigation_bar layout, whose root is an H5TitleBarFrameLayout, to typed fields for
 * its title and subtitle texts, title image, dividers, status-bar spacer, network text and the
 * left and right button containers. Both inflate overloads inflate the view detached and then hand
 * it to bind. bind looks up twelve children in a fixed order and throws on the first one that is
 * absent, so an instance only exists when all of them were found. h5TitleBar is not looked up: it
 * is the root itself, so it and getRoot return the same view. The constructor is private, so bind
 * is the only way to get an instance.
 */
package android.mpaas.mobile.databinding;

import android.mpaas.mobile.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alipay.mobile.nebula.view.H5TitleBarFrameLayout;
import com.brarator.sme.core.widget.FixedFontTextView;

public final class H5NavigationBarBinding implements ViewBinding {
    @NonNull
    private final H5TitleBarFrameLayout rootView;

    @NonNull
    public final View h5HDividerIntitle;

    @NonNull
    public final LinearLayout h5LlTitle;

    @NonNull
    public final RelativeLayout h5RlTitle;

    @NonNull
    public final LinearLayout h5RlTitleBar;

    @NonNull
    public final View h5StatusBarAdjustView;

    /**
     * Holds the same object as rootView, exposed under a second name.
     */
    @NonNull
    public final H5TitleBarFrameLayout h5TitleBar;

    @NonNull
    public final RelativeLayout h5TitleBarLayout;

    @NonNull
    public final FixedFontTextView h5TvSubtitle;

    @NonNull
    public final FixedFontTextView h5TvTitle;

    @NonNull
    public final ImageView h5TvTitleImg;

    @NonNull
    public final LinearLayout leftBtnContainer;

    @NonNull
    public final LinearLayout rightBtnContainer;

    @NonNull
    public final FixedFontTextView tvNet;

    @NonNull
    public static H5NavigationBarBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent and false give a view with no parent and the inflater's default layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static H5NavigationBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflation never attaches here; the parent, when given, only supplies layout params. With
        // attachToParent true and a null parent, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.h5_navigation_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public H5TitleBarFrameLayout getRoot() {
        return rootView;
    }

    private H5NavigationBarBinding(@NonNull H5TitleBarFrameLayout rootView,
            @NonNull View h5HDividerIntitle, @NonNull LinearLayout h5LlTitle,
            @NonNull RelativeLayout h5RlTitle, @NonNull LinearLayout h5RlTitleBar,
            @NonNull View h5StatusBarAdjustView, @NonNull H5TitleBarFrameLayout h5TitleBar,
            @NonNull RelativeLayout h5TitleBarLayout, @NonNull FixedFontTextView h5TvSubtitle,
            @NonNull FixedFontTextView h5TvTitle, @NonNull ImageView h5TvTitleImg,
            @NonNull LinearLayout leftBtnContainer, @NonNull LinearLayout rightBtnContainer,
            @NonNull FixedFontTextView tvNet) {
        this.rootView = rootView;
        this.h5HDividerIntitle = h5HDividerIntitle;
        this.h5LlTitle = h5LlTitle;
        this.h5RlTitle = h5RlTitle;
        this.h5RlTitleBar = h5RlTitleBar;
        this.h5StatusBarAdjustView = h5StatusBarAdjustView;
        this.h5TitleBar = h5TitleBar;
        this.h5TitleBarLayout = h5TitleBarLayout;
        this.h5TvSubtitle = h5TvSubtitle;
        this.h5TvTitle = h5TvTitle;
        this.h5TvTitleImg = h5TvTitleImg;
        this.leftBtnContainer = leftBtnContainer;
        this.rightBtnContainer = rightBtnContainer;
        this.tvNet = tvNet;
    }

    @NonNull
    public static H5NavigationBarBinding bind(@NonNull View rootView) {
        // id is set before each lookup and never reset, so after a break it names the child that
        // failed. The labelled block lets any failed lookup jump straight to the error path below
        // the block.
        int id;
        missingId: {
            id = R.id.h5_h_divider_intitle;
            // findChildViewById returns null when no view with this id is found under rootView,
            // and that null sends control to the error path.
            View h5HDividerIntitle = ViewBindings.findChildViewById(rootView, id);
            if (h5HDividerIntitle == null) {
                break missingId;
            }

            id = R.id.h5_ll_title;
            // The lookup is generic, so the result is cast to LinearLayout at this assignment. A
            // view of another class under this id throws ClassCastException here rather than the
            // missing-view error.
            LinearLayout h5LlTitle = ViewBindings.findChildViewById(rootView, id);
            if (h5LlTitle == null) {
                break missingId;
            }

            id = R.id.h5_rl_title;
            RelativeLayout h5RlTitle = ViewBindings.findChildViewById(rootView, id);
            if (h5RlTitle == null) {
                break missingId;
            }

            id = R.id.h5_rl_title_bar;
            LinearLayout h5RlTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (h5RlTitleBar == null) {
                break missingId;
            }

            id = R.id.h5_status_bar_adjust_view;
            View h5StatusBarAdjustView = ViewBindings.findChildViewById(rootView, id);
            if (h5StatusBarAdjustView == null) {
                break missingId;
            }

            // The root is reused instead of being searched for, so no check for this field can
            // fail. The cast runs only after the first five lookups succeed, so a root of the
            // wrong type is reported after those checks rather than before them.
            H5TitleBarFrameLayout h5TitleBar = (H5TitleBarFrameLayout) rootView;

            id = R.id.h5_title_bar_layout;
            RelativeLayout h5TitleBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (h5TitleBarLayout == null) {
                break missingId;
            }

            id = R.id.h5_tv_subtitle;
            FixedFontTextView h5TvSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (h5TvSubtitle == null) {
                break missingId;
            }

            id = R.id.h5_tv_title;
            FixedFontTextView h5TvTitle = ViewBindings.findChildViewById(rootView, id);
            if (h5TvTitle == null) {
                break missingId;
            }

            id = R.id.h5_tv_title_img;
            ImageView h5TvTitleImg = ViewBindings.findChildViewById(rootView, id);
            if (h5TvTitleImg == null) {
                break missingId;
            }

            id = R.id.leftBtnContainer;
            LinearLayout leftBtnContainer = ViewBindings.findChildViewById(rootView, id);
            if (leftBtnContainer == null) {
                break missingId;
            }

            id = R.id.rightBtnContainer;
            LinearLayout rightBtnContainer = ViewBindings.findChildViewById(rootView, id);
            if (rightBtnContainer == null) {
                break missingId;
            }

            id = R.id.tv_net;
            FixedFontTextView tvNet = ViewBindings.findChildViewById(rootView, id);
            if (tvNet == null) {
                break missingId;
            }

            // The arguments must follow the private constructor's parameter order. The root is
            // cast again for rootView, so rootView and h5TitleBar end up holding the same view.
            return new H5NavigationBarBinding((H5TitleBarFrameLayout) rootView, h5HDividerIntitle,
                    h5LlTitle, h5RlTitle, h5RlTitleBar, h5StatusBarAdjustView, h5TitleBar,
                    h5TitleBarLayout, h5TvSubtitle, h5TvTitle, h5TvTitleImg, leftBtnContainer,
                    rightBtnContainer, tvNet);
        }
        // getResourceName turns the numeric id into its "package:type/name" form. For example, if
        // the tv_net lookup failed, the message ends with that entry's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

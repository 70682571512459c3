/*
 * Binds the h5_web_content_csutom layout, a RelativeLayout root holding a customized-background
 * container, a divider, a loading view, a provider layout, a progress bar and a pull-to-refresh
 * container. The inflate overloads inflate the view detached and then call bind. bind checks six
 * children in a fixed order and throws naming the first one absent. h5WebContent is not looked up:
 * it is the root itself, the same object getRoot returns. The constructor is private, so every
 * instance comes from bind with all fields non-null.
 */
package android.mpaas.mobile.databinding;

import android.mpaas.mobile.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alipay.mobile.nebula.refresh.H5PullContainer;
import com.alipay.mobile.nebula.view.H5LoadingView;
import com.alipay.mobile.nebula.view.H5Progress;

public final class H5WebContentCsutomBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout h5FlCustomizedBg;

    @NonNull
    public final View h5HDivider;

    @NonNull
    public final H5LoadingView h5LoadingView;

    @NonNull
    public final LinearLayout h5LyProviderLayout;

    @NonNull
    public final H5Progress h5PbProgress;

    @NonNull
    public final H5PullContainer h5PcContainer;

    /**
     * The same view as rootView.
     */
    @NonNull
    public final RelativeLayout h5WebContent;

    @NonNull
    public static H5WebContentCsutomBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static H5WebContentCsutomBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches here; the parent only supplies layout params, and attaching is
        // done by hand below. With attachToParent true the parent must not be null.
        View root = inflater.inflate(R.layout.h5_web_content_csutom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    private H5WebContentCsutomBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout h5FlCustomizedBg, @NonNull View h5HDivider,
            @NonNull H5LoadingView h5LoadingView, @NonNull LinearLayout h5LyProviderLayout,
            @NonNull H5Progress h5PbProgress, @NonNull H5PullContainer h5PcContainer,
            @NonNull RelativeLayout h5WebContent) {
        this.rootView = rootView;
        this.h5FlCustomizedBg = h5FlCustomizedBg;
        this.h5HDivider = h5HDivider;
        this.h5LoadingView = h5LoadingView;
        this.h5LyProviderLayout = h5LyProviderLayout;
        this.h5PbProgress = h5PbProgress;
        this.h5PcContainer = h5PcContainer;
        this.h5WebContent = h5WebContent;
    }

    @NonNull
    public static H5WebContentCsutomBinding bind(@NonNull View rootView) {
        // id is updated before each lookup, so when a lookup breaks out of the block, id still
        // holds the id that was not found, and the error message is built from it.
        int id;
        missingId: {
            id = R.id.h5_fl_customized_bg;
            LinearLayout h5FlCustomizedBg = ViewBindings.findChildViewById(rootView, id);
            if (h5FlCustomizedBg == null) {
                break missingId;
            }

            id = R.id.h5_h_divider;
            View h5HDivider = ViewBindings.findChildViewById(rootView, id);
            if (h5HDivider == null) {
                break missingId;
            }

            id = R.id.h5_loading_view;
            // findChildViewById is generic, so the result is cast to H5LoadingView at this
            // assignment. A view of another class under this id throws ClassCastException here
            // instead of the missing-view error.
            H5LoadingView h5LoadingView = ViewBindings.findChildViewById(rootView, id);
            if (h5LoadingView == null) {
                break missingId;
            }

            id = R.id.h5_ly_provider_layout;
            LinearLayout h5LyProviderLayout = ViewBindings.findChildViewById(rootView, id);
            if (h5LyProviderLayout == null) {
                break missingId;
            }

            id = R.id.h5_pb_progress;
            H5Progress h5PbProgress = ViewBindings.findChildViewById(rootView, id);
            if (h5PbProgress == null) {
                break missingId;
            }

            id = R.id.h5_pc_container;
            H5PullContainer h5PcContainer = ViewBindings.findChildViewById(rootView, id);
            if (h5PcContainer == null) {
                break missingId;
            }

            // The root is reused rather than searched for, and this happens after all six lookups
            // have passed.
            RelativeLayout h5WebContent = (RelativeLayout) rootView;

            return new H5WebContentCsutomBinding((RelativeLayout) rootView, h5FlCustomizedBg,
                    h5HDivider, h5LoadingView, h5LyProviderLayout, h5PbProgress, h5PcContainer,
                    h5WebContent);
        }
        // The id is turned into its resource name for the message. For example, a missing
        // h5_pc_container yields a message ending in that entry's full "package:type/name".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

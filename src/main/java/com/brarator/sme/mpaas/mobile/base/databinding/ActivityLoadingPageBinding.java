/*
 * Gives typed access to the loading page's views: a BlinkingDotsView, a title bar and two text
 * views under a LinearLayout root. inflate builds the layout and passes the root to bind, which
 * finds the four children in a fixed order and builds the object only when all of them are
 * present. The first ID not found is turned into its resource name and thrown as a
 * NullPointerException. A layout that drops or renames one of these views therefore fails at bind
 * time rather than on later use.
 */
package com.brarator.sme.mpaas.mobile.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alipay.mobile.antui.basic.AUTitleBar;
import com.brarator.sme.core.widget.BlinkingDotsView;
import com.brarator.sme.mpaas.mobile.base.R;

public final class ActivityLoadingPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BlinkingDotsView progressBlinkingDotsView;

  @NonNull
  public final AUTitleBar title;

  @NonNull
  public final TextView tvApp;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public static ActivityLoadingPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoadingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Resolves the root's layout parameters against parent but returns the root, not the parent;
    // attaching is left to addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_loading_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  private ActivityLoadingPageBinding(@NonNull LinearLayout rootView,
      @NonNull BlinkingDotsView progressBlinkingDotsView, @NonNull AUTitleBar title,
      @NonNull TextView tvApp, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.progressBlinkingDotsView = progressBlinkingDotsView;
    this.title = title;
    this.tvApp = tvApp;
    this.tvTips = tvTips;
  }

  @NonNull
  public static ActivityLoadingPageBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its ID.
    int id;
    // id is reassigned before each lookup, so after a break it holds the ID that was not found;
    // for example, a missing tv_tips leaves id equal to R.id.tv_tips, and the message names that
    // resource.
    missingId: {
      id = R.id.progressBlinkingDotsView;
      BlinkingDotsView progressBlinkingDotsView = ViewBindings.findChildViewById(rootView, id);
      if (progressBlinkingDotsView == null) {
        break missingId;
      }

      id = R.id.title;
      AUTitleBar title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_app;
      TextView tvApp = ViewBindings.findChildViewById(rootView, id);
      if (tvApp == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      return new ActivityLoadingPageBinding((LinearLayout) rootView, progressBlinkingDotsView,
          title, tvApp, tvTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the PDF page layout: a ConstraintLayout root that holds a title bar and a WebView. inflate
 * builds the layout, optionally attaches it, and hands the root to bind. bind checks titleBar and
 * then webView, and if either is absent it throws a NullPointerException naming that ID. Otherwise
 * it returns an object whose two public fields and getRoot stay fixed for its life.
 */
package com.brarator.sme.mpaas.mobile.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alipay.mobile.antui.basic.AUTitleBar;
import com.brarator.sme.mpaas.mobile.base.R;

public final class ActivityPdfjsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AUTitleBar titleBar;

  @NonNull
  public final WebView webView;

  @NonNull
  public static ActivityPdfjsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPdfjsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so the returned view is the root that bind
    // expects; inflating with true would return parent instead.
    View root = inflater.inflate(R.layout.activity_pdfjs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private ActivityPdfjsBinding(@NonNull ConstraintLayout rootView, @NonNull AUTitleBar titleBar,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.webView = webView;
  }

  @NonNull
  public static ActivityPdfjsBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.titleBar;
      AUTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast throws ClassCastException when rootView is some other type, even if both children
      // were found.
      return new ActivityPdfjsBinding((ConstraintLayout) rootView, titleBar, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

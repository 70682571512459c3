/*
 * Binds the view_scan layout, whose views are inflated straight into a caller's container. inflate
 * adds them to the parent and bind searches from the parent for the back button, finder, ray view,
 * status-bar spacer and title. The parent itself becomes the root, so getRoot returns the
 * container passed in, not a view from the layout.
 */
package com.brarator.sme.qr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarator.sme.core.widget.FixedFontTextView;
import com.brarator.sme.qr.R;
import com.brarator.sme.qr.widget.FinderView;
import com.brarator.sme.qr.widget.RayView;

public final class ViewScanBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final FinderView finderView;

  @NonNull
  public final RayView rayView;

  @NonNull
  public final View statusBarHeight;

  @NonNull
  public final FixedFontTextView tvTitle;

  private ViewScanBinding(@NonNull View rootView, @NonNull ImageView back,
      @NonNull FinderView finderView, @NonNull RayView rayView, @NonNull View statusBarHeight,
      @NonNull FixedFontTextView tvTitle) {
    this.rootView = rootView;
    this.back = back;
    this.finderView = finderView;
    this.rayView = rayView;
    this.statusBarHeight = statusBarHeight;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewScanBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout has no root of its own here, so a parent is required both to receive the views
    // and to act as root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to the non-null parent; its return value is ignored
    // because bind searches from the parent.
    inflater.inflate(R.layout.view_scan, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewScanBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so the failure path below can name whichever view was missing.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.finder_view;
      FinderView finderView = ViewBindings.findChildViewById(rootView, id);
      if (finderView == null) {
        break missingId;
      }

      id = R.id.ray_view;
      RayView rayView = ViewBindings.findChildViewById(rootView, id);
      if (rayView == null) {
        break missingId;
      }

      id = R.id.status_bar_height;
      View statusBarHeight = ViewBindings.findChildViewById(rootView, id);
      if (statusBarHeight == null) {
        break missingId;
      }

      id = R.id.tv_title;
      FixedFontTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is kept as a plain View, so any container type is accepted.
      return new ViewScanBinding(rootView, back, finderView, rayView, statusBarHeight, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

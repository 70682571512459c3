/*
 * Holds typed references to the views of the upgrade dialog layout: a LinearLayout root, two
 * buttons, a plain View and an image. Callers either call inflate, which builds the layout and
 * hands the new root to bind, or call bind on a root that already exists. bind looks up every
 * child by ID and fails before any object is made if one is absent. Once built, the references are
 * final, so the binding keeps pointing at the view tree it was bound to.
 */
package com.brarator.sme.mobile.sme_home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarator.sme.mobile.sme_home.R;

public final class UpgradeDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelUpgrade;

  @NonNull
  public final View centerDivide;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final Button nowUpgrade;

  @NonNull
  public static UpgradeDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout parameters and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpgradeDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the root's layout parameters be built for that parent while
    // inflate still returns the root itself; the addView below attaches it only when asked, and a
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.upgrade_dialog_layout, parent, false);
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

  private UpgradeDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelUpgrade, @NonNull View centerDivide, @NonNull ImageView imgClose,
      @NonNull Button nowUpgrade) {
    this.rootView = rootView;
    this.cancelUpgrade = cancelUpgrade;
    this.centerDivide = centerDivide;
    this.imgClose = imgClose;
    this.nowUpgrade = nowUpgrade;
  }

  @NonNull
  public static UpgradeDialogLayoutBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.cancel_upgrade;
      Button cancelUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (cancelUpgrade == null) {
        break missingId;
      }

      id = R.id.center_divide;
      View centerDivide = ViewBindings.findChildViewById(rootView, id);
      if (centerDivide == null) {
        break missingId;
      }

      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.now_upgrade;
      Button nowUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (nowUpgrade == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, even when all four
      // children were found.
      return new UpgradeDialogLayoutBinding((LinearLayout) rootView, cancelUpgrade, centerDivide,
          imgClose, nowUpgrade);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_mpaas_h5 layout, holding its ConstraintLayout root and two FrameLayout
 * children found by ID. Both inflate overloads build the view tree and pass it to bind, which
 * looks up each child and creates the instance. If a child is missing, bind throws a
 * NullPointerException that names the absent resource.
 */
package com.brarator.sme.mpaas.mobile.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarator.sme.mpaas.mobile.base.R;

public final class FragmentMpaasH5Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout mainMpaasContainer;

  @NonNull
  public final FrameLayout mainMpaasNav;

  private FragmentMpaasH5Binding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout mainMpaasContainer, @NonNull FrameLayout mainMpaasNav) {
    this.rootView = rootView;
    this.mainMpaasContainer = mainMpaasContainer;
    this.mainMpaasNav = mainMpaasNav;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMpaasH5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMpaasH5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the returned View the layout root rather than the parent,
    // so bind receives the root; when attaching is requested, addView does it afterwards.
    View root = inflater.inflate(R.layout.fragment_mpaas_h5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMpaasH5Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Any failed lookup leaves the labelled block with id still holding the ID that failed, so the
    // message names the first missing view; if the container is found but main_mpaas_nav is not,
    // the error names main_mpaas_nav.
    missingId: {
      id = R.id.main_mpaas_container;
      FrameLayout mainMpaasContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainMpaasContainer == null) {
        break missingId;
      }

      id = R.id.main_mpaas_nav;
      FrameLayout mainMpaasNav = ViewBindings.findChildViewById(rootView, id);
      if (mainMpaasNav == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentMpaasH5Binding((ConstraintLayout) rootView, mainMpaasContainer,
          mainMpaasNav);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

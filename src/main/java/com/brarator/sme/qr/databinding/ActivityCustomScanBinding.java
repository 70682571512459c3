/*
 * Binds the custom scan screen layout. inflate loads activity_custom_scan and passes its root to
 * bind, which looks up the gallery image, scan overlay, texture surface and content text by id and
 * holds them in final fields. bind assumes the root is a FrameLayout and throws if any of the four
 * children is absent.
 */
package com.brarator.sme.qr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarator.sme.core.widget.FixedFontTextView;
import com.brarator.sme.qr.R;
import com.brarator.sme.qr.widget.APTextureView;
import com.brarator.sme.qr.widget.ScanView;

public final class ActivityCustomScanBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView gallery;

  @NonNull
  public final ScanView scanView;

  @NonNull
  public final APTextureView surfaceView;

  @NonNull
  public final FixedFontTextView tvScanContent;

  private ActivityCustomScanBinding(@NonNull FrameLayout rootView, @NonNull ImageView gallery,
      @NonNull ScanView scanView, @NonNull APTextureView surfaceView,
      @NonNull FixedFontTextView tvScanContent) {
    this.rootView = rootView;
    this.gallery = gallery;
    this.scanView = scanView;
    this.surfaceView = surfaceView;
    this.tvScanContent = tvScanContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout's own root, not the parent, reaches bind; with
    // attachToParent true a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_custom_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomScanBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so when a lookup breaks out, id still names the
    // view that was not found.
    missingId: {
      id = R.id.gallery;
      ImageView gallery = ViewBindings.findChildViewById(rootView, id);
      if (gallery == null) {
        break missingId;
      }

      id = R.id.scan_view;
      ScanView scanView = ViewBindings.findChildViewById(rootView, id);
      if (scanView == null) {
        break missingId;
      }

      id = R.id.surface_view;
      APTextureView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.tv_scan_content;
      FixedFontTextView tvScanContent = ViewBindings.findChildViewById(rootView, id);
      if (tvScanContent == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails here with ClassCastException.
      return new ActivityCustomScanBinding((FrameLayout) rootView, gallery, scanView, surfaceView,
          tvScanContent);
    }
    // Reached only by a break above; the resource name makes the exception point to the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

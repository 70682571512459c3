/*
 * Binds the custom H5 title bar layout, whose root is an H5TitleBarFrameLayout. The root holds
 * back and home images, title and subtitle texts, two option frames with their image and text
 * views, and a RelativeLayout. inflate builds the layout and passes its root to bind, which looks
 * up eleven children by ID in declaration order and stops at the first missing one, throwing a
 * NullPointerException that names it. The remaining field, titlebar, is not looked up: it is the
 * root itself, so titlebar and getRoot return the same object. All references are final and
 * non-null once construction succeeds.
 */
package com.brarator.sme.mpaas.mobile.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alipay.mobile.nebula.view.H5TitleBarFrameLayout;
import com.brarator.sme.mpaas.mobile.base.R;

public final class CustomH5TitleLayoutBinding implements ViewBinding {
  @NonNull
  private final H5TitleBarFrameLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView home;

  @NonNull
  public final RelativeLayout ilLayout;

  @NonNull
  public final TextView mainTitle;

  @NonNull
  public final ImageView o1image;

  @NonNull
  public final TextView o1text;

  @NonNull
  public final ImageView oimage;

  @NonNull
  public final FrameLayout options;

  @NonNull
  public final FrameLayout options1;

  @NonNull
  public final TextView otext;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final H5TitleBarFrameLayout titlebar;

  @NonNull
  public static CustomH5TitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomH5TitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given only so the root's layout parameters fit it. The inflater does not attach,
    // which keeps the returned view as the root for bind. addView runs only when attachToParent is
    // true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.custom_h5_title_layout, parent, false);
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

  /**
   * The constructor is private, so instances come only from bind after every child has been found;
   * rootView and titlebar receive the same object.
   */
  private CustomH5TitleLayoutBinding(@NonNull H5TitleBarFrameLayout rootView,
      @NonNull ImageView back, @NonNull ImageView home, @NonNull RelativeLayout ilLayout,
      @NonNull TextView mainTitle, @NonNull ImageView o1image, @NonNull TextView o1text,
      @NonNull ImageView oimage, @NonNull FrameLayout options, @NonNull FrameLayout options1,
      @NonNull TextView otext, @NonNull TextView subTitle,
      @NonNull H5TitleBarFrameLayout titlebar) {
    this.rootView = rootView;
    this.back = back;
    this.home = home;
    this.ilLayout = ilLayout;
    this.mainTitle = mainTitle;
    this.o1image = o1image;
    this.o1text = o1text;
    this.oimage = oimage;
    this.options = options;
    this.options1 = options1;
    this.otext = otext;
    this.subTitle = subTitle;
    this.titlebar = titlebar;
  }

  @NonNull
  public static CustomH5TitleLayoutBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its ID.
    int id;
    // Checks run in a fixed order, so when several views are missing only the first is reported;
    // for example, if both home and otext are absent, id is left at R.id.home after the break.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.home;
      ImageView home = ViewBindings.findChildViewById(rootView, id);
      if (home == null) {
        break missingId;
      }

      id = R.id.il_layout;
      RelativeLayout ilLayout = ViewBindings.findChildViewById(rootView, id);
      if (ilLayout == null) {
        break missingId;
      }

      id = R.id.mainTitle;
      TextView mainTitle = ViewBindings.findChildViewById(rootView, id);
      if (mainTitle == null) {
        break missingId;
      }

      id = R.id.o1image;
      ImageView o1image = ViewBindings.findChildViewById(rootView, id);
      if (o1image == null) {
        break missingId;
      }

      id = R.id.o1text;
      TextView o1text = ViewBindings.findChildViewById(rootView, id);
      if (o1text == null) {
        break missingId;
      }

      id = R.id.oimage;
      ImageView oimage = ViewBindings.findChildViewById(rootView, id);
      if (oimage == null) {
        break missingId;
      }

      id = R.id.options;
      FrameLayout options = ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      id = R.id.options1;
      FrameLayout options1 = ViewBindings.findChildViewById(rootView, id);
      if (options1 == null) {
        break missingId;
      }

      id = R.id.otext;
      TextView otext = ViewBindings.findChildViewById(rootView, id);
      if (otext == null) {
        break missingId;
      }

      id = R.id.subTitle;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      // The root doubles as the titlebar view, so no child lookup is made; a root of another type
      // throws ClassCastException here.
      H5TitleBarFrameLayout titlebar = (H5TitleBarFrameLayout) rootView;

      return new CustomH5TitleLayoutBinding((H5TitleBarFrameLayout) rootView, back, home, ilLayout,
          mainTitle, o1image, o1text, oimage, options, options1, otext, subTitle, titlebar);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message, and
    // throws Resources.NotFoundException if the ID is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

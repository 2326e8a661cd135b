/*
 * Binds the home_tab layout's ConstraintLayout root to its icon, tabUnread and title views.
 * inflate creates the layout and hands it to bind. bind throws, naming the first id it cannot
 * find, so a returned binding always holds all three views.
 */
package com.talrera.voicebroadcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrera.voicebroadcast.R;

public final class HomeTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  /**
   * The field is typed as View, so only View methods apply without a cast, and any view class
   * carrying this id satisfies bind.
   */
  @NonNull
  public final View tabUnread;

  @NonNull
  public final TextView title;

  private HomeTabBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull View tabUnread, @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.tabUnread = tabUnread;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With parent null, as in the one-argument overload, the root's layout_* attributes yield no
    // LayoutParams.
    View root = inflater.inflate(R.layout.home_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeTabBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // The lookups run in the order icon, tabUnread, title. When several are missing, only the
    // first of these is reported.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.tabUnread;
      View tabUnread = ViewBindings.findChildViewById(rootView, id);
      if (tabUnread == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new HomeTabBinding((ConstraintLayout) rootView, icon, tabUnread, title);
    }
    // The id left by the failed lookup is turned into package:id/entry form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

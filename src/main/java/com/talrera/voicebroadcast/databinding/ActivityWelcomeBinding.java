/*
 * Gives typed access to the views of the activity_welcome layout: inflate builds the view tree and
 * hands its root to bind, which looks up four children by id and packs them into an immutable
 * holder whose getRoot returns the top FrameLayout. The lookups run in a fixed order and stop at
 * the first child that is absent, so bind either returns a fully filled holder or throws.
 */
package com.talrera.voicebroadcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrera.view.VideoPlayView;
import com.talrera.voicebroadcast.R;

/**
 * Binding for activity_welcome. video, viewBg, vJump and tvJump must all exist, or bind throws.
 */
public final class ActivityWelcomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvJump;

  @NonNull
  public final View vJump;

  @NonNull
  public final VideoPlayView video;

  @NonNull
  public final ImageView viewBg;

  private ActivityWelcomeBinding(@NonNull FrameLayout rootView, @NonNull TextView tvJump,
      @NonNull View vJump, @NonNull VideoPlayView video, @NonNull ImageView viewBg) {
    this.rootView = rootView;
    this.tvJump = tvJump;
    this.vJump = vJump;
    this.video = video;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only supplies layout parameters for the root.
    // Attaching happens on the next line, and when attachToParent is true, parent must be non-null
    // for addView.
    View root = inflater.inflate(R.layout.activity_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWelcomeBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to that view's id. For example, if tvJump is
    // found but vJump is not, id is R.id.vJump and the message ends with the resource name of
    // vJump.
    missingId: {
      id = R.id.tvJump;
      TextView tvJump = ViewBindings.findChildViewById(rootView, id);
      if (tvJump == null) {
        break missingId;
      }

      id = R.id.vJump;
      View vJump = ViewBindings.findChildViewById(rootView, id);
      if (vJump == null) {
        break missingId;
      }

      id = R.id.video;
      VideoPlayView video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      id = R.id.viewBg;
      ImageView viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's top view is not a FrameLayout.
      return new ActivityWelcomeBinding((FrameLayout) rootView, tvJump, vJump, video, viewBg);
    }
    // Reached only through a break, so id holds the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

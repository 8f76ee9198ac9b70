/*
 * Binds five track statistics (average and max speed, plus active, paused and total time), each a
 * TextView under a LinearLayout root. inflate creates the layout detached, optionally adds it to
 * parent and binds the inflated root. bind looks the views up in ID order and throws, naming the
 * first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.syritra.R;

/**
 * Type-safe view binding for layout R.layout.item_plus_track_detail_key_figures.
 */
public final class TrackDetailKeyFiguresBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activeTime;

  @NonNull
  public final TextView averageSpeed;

  @NonNull
  public final TextView maxSpeed;

  @NonNull
  public final TextView pausedTime;

  @NonNull
  public final TextView totalTime;

  private TrackDetailKeyFiguresBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activeTime, @NonNull TextView averageSpeed, @NonNull TextView maxSpeed,
      @NonNull TextView pausedTime, @NonNull TextView totalTime) {
    this.rootView = rootView;
    this.activeTime = activeTime;
    this.averageSpeed = averageSpeed;
    this.maxSpeed = maxSpeed;
    this.pausedTime = pausedTime;
    this.totalTime = totalTime;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrackDetailKeyFiguresBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params during inflation and is dereferenced only when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.item_plus_track_detail_key_figures, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrackDetailKeyFiguresBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup goes by ID name, speeds first and then times, which differs from the constructor's
      // order that puts activeTime first. All five are TextViews, so a misplaced argument would
      // still compile.
      id = R.id.track_speed_average;
      TextView averageSpeed = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (averageSpeed == null) {
        break missingId;
      }

      id = R.id.track_speed_max;
      TextView maxSpeed = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (maxSpeed == null) {
        break missingId;
      }

      id = R.id.track_time_active;
      TextView activeTime = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (activeTime == null) {
        break missingId;
      }

      id = R.id.track_time_paused;
      TextView pausedTime = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (pausedTime == null) {
        break missingId;
      }

      id = R.id.track_time_total;
      TextView totalTime = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (totalTime == null) {
        break missingId;
      }

      // The root cast runs after every lookup, so a root that is not a LinearLayout raises
      // ClassCastException only once all five TextViews have been found.
      return new TrackDetailKeyFiguresBinding((LinearLayout) rootView, activeTime, averageSpeed,
          maxSpeed, pausedTime, totalTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the track date item, a LinearLayout root holding one TextView looked up as track_date.
 * inflate creates the item detached, optionally adds it to parent, then binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.syritra.R;

@SuppressWarnings({"unused", "RedundantSuppression", "SameReturnValue"})
public final class TrackDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView trackDate;

  private TrackDateBinding(@NonNull LinearLayout rootView, @NonNull TextView trackDate) {
    this.rootView = rootView;
    this.trackDate = trackDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrackDateBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the inflated root as the return value, so bind receives the item
    // itself rather than parent.
    View root = inflater.inflate(R.layout.item_plus_track_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrackDateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Assigned before the search, so a null result leaves the exception able to name this id.
      id = R.id.track_date;
      TextView trackDate = ViewBindings.findChildViewById(rootView, id);
      if (trackDate == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after the date view was found.
      return new TrackDateBinding((LinearLayout) rootView, trackDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

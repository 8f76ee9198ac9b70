/*
 * Wraps a filter item with two TextViews under a LinearLayout root, one for the filter and one for
 * the not-set state. inflate creates the layout detached and hands the root to bind, which finds
 * both views by ID or throws naming the missing one.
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
 * Type-safe view binding for layout R.layout.item_plus_track_filter.
 */
public final class TrackFilterBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView filter;

  @NonNull
  public final TextView filterNotSet;

  private TrackFilterBinding(@NonNull LinearLayout rootView, @NonNull TextView filter,
      @NonNull TextView filterNotSet) {
    this.rootView = rootView;
    this.filter = filter;
    this.filterNotSet = filterNotSet;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrackFilterBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_plus_track_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrackFilterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.track_filter;
      TextView filter = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
        break missingId;
      }

      // track_filter is checked first, so if both views are missing the message names
      // track_filter, not track_filter_not_set.
      id = R.id.track_filter_not_set;
      TextView filterNotSet = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (filterNotSet == null) {
        break missingId;
      }

      // Both fields are TextViews, so the argument order (filter, then filterNotSet) must match
      // the constructor. Otherwise the two would be swapped without a compile error.
      return new TrackFilterBinding((LinearLayout) rootView, filter, filterNotSet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a LinearLayout row of two MaterialButtons, delete and refresh. inflate builds the row
 * detached from parent, adds it only when asked, and passes the new root to bind. bind fetches the
 * delete button first and then the refresh button.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ch.syritra.R;

import com.google.android.material.button.MaterialButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

@SuppressWarnings({"unused", "RedundantSuppression", "SameReturnValue"})
public final class TrackDetailControlButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton trackControlDelete;

  @NonNull
  public final MaterialButton trackControlRefresh;

  private TrackDetailControlButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton trackControlDelete, @NonNull MaterialButton trackControlRefresh) {
    this.rootView = rootView;
    this.trackControlDelete = trackControlDelete;
    this.trackControlRefresh = trackControlRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrackDetailControlButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating detached returns the row's own root. Attaching inside inflate would return parent
    // instead and make bind search and cast the wrong view.
    View root = inflater.inflate(R.layout.item_plus_track_detail_control_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrackDetailControlButtonsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked first, so if both buttons are absent the message names the delete id.
      id = R.id.track_control_delete;
      MaterialButton trackControlDelete = ViewBindings.findChildViewById(rootView, id);
      if (trackControlDelete == null) {
        break missingId;
      }

      id = R.id.track_control_refresh;
      MaterialButton trackControlRefresh = ViewBindings.findChildViewById(rootView, id);
      if (trackControlRefresh == null) {
        break missingId;
      }

      // Both buttons are non-null at this point; the root must be a LinearLayout for the cast.
      return new TrackDetailControlButtonsBinding((LinearLayout) rootView, trackControlDelete, trackControlRefresh);
    }
    // The root's Resources turn the failing int id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a LinearLayout-rooted row with two MaterialButtons, one for delete and one for refresh.
 * inflate builds the tree from item_plus_tour_detail_control_buttons and hands it to bind. bind
 * looks up the delete button, then the refresh button, and throws a named NullPointerException for
 * the first one that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.syritra.R;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for item_plus_tour_detail_control_buttons.xml
 */
public final class TourControlButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton deleteButton;

  @NonNull
  public final MaterialButton refreshButton;

  private TourControlButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton deleteButton, @NonNull MaterialButton refreshButton) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.refreshButton = refreshButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TourControlButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the root receives layout params from the parent without being
    // added. The add happens only in the next step.
    View root = inflater.inflate(R.layout.item_plus_tour_detail_control_buttons, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TourControlButtonsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The delete button is looked up first. If it is missing, the message names
    // tour_control_delete and the refresh button is never searched.
    missingId: {
      id = R.id.tour_control_delete;
      MaterialButton deleteButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.tour_control_refresh;
      MaterialButton refreshButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      // The root cast comes after both lookups, so a non-LinearLayout root is detected only once
      // both buttons were found.
      return new TourControlButtonsBinding((LinearLayout) rootView, deleteButton, refreshButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

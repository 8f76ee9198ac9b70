/*
 * Exposes a controls panel rooted in a LinearLayout: the containers under plus_draw_tour,
 * plus_new_tour_tracking, plus_new_tour_web and plus_tour_refresh_button, plus the tracking label
 * and image button. inflate builds the panel from its layout and hands the root to bind. bind
 * requires all six ids to be present and returns a holder with the root cast to LinearLayout,
 * otherwise it throws naming the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.syritra.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PlusControlsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout plusDrawTour;

  @NonNull
  public final LinearLayout plusNewTourTracking;

  @NonNull
  public final TextView plusNewTourTrackingButtonLabel;

  @NonNull
  public final ImageButton plusNewTourTrackingImageButton;

  @NonNull
  public final LinearLayout plusNewTourWeb;

  /**
   * The field name differs from its id: it holds the LinearLayout found under
   * R.id.plus_tour_refresh_button.
   */
  @NonNull
  public final LinearLayout cylaViaRefreshButton;

  private PlusControlsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout plusDrawTour, @NonNull LinearLayout plusNewTourTracking,
      @NonNull TextView plusNewTourTrackingButtonLabel,
      @NonNull ImageButton plusNewTourTrackingImageButton,
      @NonNull LinearLayout plusNewTourWeb, @NonNull LinearLayout cylaViaRefreshButton) {
    this.rootView = rootView;
    this.plusDrawTour = plusDrawTour;
    this.plusNewTourTracking = plusNewTourTracking;
    this.plusNewTourTrackingButtonLabel = plusNewTourTrackingButtonLabel;
    this.plusNewTourTrackingImageButton = plusNewTourTrackingImageButton;
    this.plusNewTourWeb = plusNewTourWeb;
    this.cylaViaRefreshButton = cylaViaRefreshButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlusControlsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; when attachToParent is true the root is added
    // afterwards, and in both cases bind gets the panel root, not parent.
    View root = inflater.inflate(R.layout.item_plus_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlusControlsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.plus_draw_tour;
      LinearLayout plusDrawTour = ViewBindings.findChildViewById(rootView, id);
      if (plusDrawTour == null) {
        break missingId;
      }

      id = R.id.plus_new_tour_tracking;
      LinearLayout plusNewTourTracking = ViewBindings.findChildViewById(rootView, id);
      if (plusNewTourTracking == null) {
        break missingId;
      }

      id = R.id.plus_new_tour_tracking_button_label;
      TextView plusNewTourTrackingButtonLabel = ViewBindings.findChildViewById(rootView, id);
      if (plusNewTourTrackingButtonLabel == null) {
        break missingId;
      }

      // Found by searching from the root like its label, so bind does not depend on where these
      // two sit relative to the plusNewTourTracking container.
      id = R.id.plus_new_tour_tracking_image_button;
      ImageButton plusNewTourTrackingImageButton = ViewBindings.findChildViewById(rootView, id);
      if (plusNewTourTrackingImageButton == null) {
        break missingId;
      }

      id = R.id.plus_new_tour_web;
      LinearLayout plusNewTourWeb = ViewBindings.findChildViewById(rootView, id);
      if (plusNewTourWeb == null) {
        break missingId;
      }

      // The id here, not the field name, decides which view is bound; if this is the only id
      // absent, the five earlier lookups succeed and the exception names plus_tour_refresh_button.
      id = R.id.plus_tour_refresh_button;
      LinearLayout cylaViaRefreshButton = ViewBindings.findChildViewById(rootView, id);
      if (cylaViaRefreshButton == null) {
        break missingId;
      }

      return new PlusControlsBinding((LinearLayout) rootView, plusDrawTour, plusNewTourTracking,
          plusNewTourTrackingButtonLabel, plusNewTourTrackingImageButton, plusNewTourWeb,
          cylaViaRefreshButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

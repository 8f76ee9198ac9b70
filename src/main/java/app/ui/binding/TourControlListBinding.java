/*
 * Binds a LinearLayout-rooted list of tour controls: an edit-in-web button with its container, an
 * offline map button with a label and an outdated indicator, and a points-of-interest button with
 * its container. inflate builds the tree and calls bind. bind looks up seven children in a fixed
 * order and stops at the first missing one, reporting its resource name. Each field is set once by
 * the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.syritra.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for item_plus_tour_detail_control_list.xml
 */
public final class TourControlListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton editInWebButton;

  /**
   * The container is found under its own id, separate from editInWebButton, so the button and its
   * enclosing layout are distinct views.
   */
  @NonNull
  public final LinearLayout tourControlEditInWebContainer;

  @NonNull
  public final ImageButton offlineMapButton;

  @NonNull
  public final TextView offlineMapLabel;

  /**
   * This is a plain ImageView, not a button, so bind requires the view under
   * tour_control_offline_map_outdated to be an ImageView or a subclass.
   */
  @NonNull
  public final ImageView tourControlOfflineMapOutdated;

  @NonNull
  public final ImageButton poisButton;

  /**
   * Like the edit-in-web pair, this container is a separate view from poisButton.
   */
  @NonNull
  public final LinearLayout tourControlPoisContainer;

  private TourControlListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton editInWebButton, @NonNull LinearLayout tourControlEditInWebContainer,
      @NonNull ImageButton offlineMapButton, @NonNull TextView offlineMapLabel,
      @NonNull ImageView tourControlOfflineMapOutdated, @NonNull ImageButton poisButton,
      @NonNull LinearLayout tourControlPoisContainer) {
    this.rootView = rootView;
    this.editInWebButton = editInWebButton;
    this.tourControlEditInWebContainer = tourControlEditInWebContainer;
    this.offlineMapButton = offlineMapButton;
    this.offlineMapLabel = offlineMapLabel;
    this.tourControlOfflineMapOutdated = tourControlOfflineMapOutdated;
    this.poisButton = poisButton;
    this.tourControlPoisContainer = tourControlPoisContainer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TourControlListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false gives the root layout params from the parent and leaves
    // the add to the step below, which runs only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_plus_tour_detail_control_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TourControlListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Seven lookups run in the order written, and the first miss wins. For example, if the offline
    // map button exists but tour_control_offline_map_label does not, id names the label and the
    // three later lookups are skipped.
    missingId: {
      id = R.id.tour_control_edit_in_web;
      ImageButton editInWebButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (editInWebButton == null) {
        break missingId;
      }

      id = R.id.tour_control_edit_in_web_container;
      LinearLayout tourControlEditInWebContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (tourControlEditInWebContainer == null) {
        break missingId;
      }

      id = R.id.tour_control_offline_map;
      ImageButton offlineMapButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (offlineMapButton == null) {
        break missingId;
      }

      id = R.id.tour_control_offline_map_label;
      TextView offlineMapLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (offlineMapLabel == null) {
        break missingId;
      }

      id = R.id.tour_control_offline_map_outdated;
      ImageView tourControlOfflineMapOutdated = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (tourControlOfflineMapOutdated == null) {
        break missingId;
      }

      id = R.id.tour_control_pois;
      ImageButton poisButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (poisButton == null) {
        break missingId;
      }

      id = R.id.tour_control_pois_container;
      LinearLayout tourControlPoisContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (tourControlPoisContainer == null) {
        break missingId;
      }

      // The root cast happens only after all seven lookups succeed, so a wrong root type surfaces
      // as a ClassCastException at this point.
      return new TourControlListBinding((LinearLayout) rootView, editInWebButton,
          tourControlEditInWebContainer, offlineMapButton, offlineMapLabel, tourControlOfflineMapOutdated, poisButton,
          tourControlPoisContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a LinearLayout-rooted elevation profile section made of three custom views: key figures, a
 * profile, and a profile tooltip. inflate builds the tree from item_plus_tour_elevation_profile
 * and passes it to bind. bind looks up each view in turn and casts it to its custom type. A
 * missing view raises a NullPointerException naming its id, while a view of the wrong class raises
 * a ClassCastException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.syritra.R;
import ch.syritra.plus.TourKeyFiguresView;
import ch.syritra.plus.TourProfileTooltipView;
import ch.syritra.plus.TourProfileView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for item_plus_tour_elevation_profile.xml
 */
public final class TourElevationProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TourKeyFiguresView keyFigures;

  @NonNull
  public final TourProfileView profile;

  @NonNull
  public final TourProfileTooltipView profileTooltip;

  private TourElevationProfileBinding(@NonNull LinearLayout rootView,
      @NonNull TourKeyFiguresView keyFigures, @NonNull TourProfileView profile,
      @NonNull TourProfileTooltipView profileTooltip) {
    // The private constructor only stores what bind has already found, so every field is non-null
    // once an instance exists.
    this.rootView = rootView;
    this.keyFigures = keyFigures;
    this.profile = profile;
    this.profileTooltip = profileTooltip;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TourElevationProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attach set to false supplies layout params while the add
    // waits for the explicit check below.
    View root = inflater.inflate(R.layout.item_plus_tour_elevation_profile, parent, false);
    // When this is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TourElevationProfileBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The order is key figures, profile, then tooltip. If the profile is missing, id holds
    // tour_profile when the block is left, and the tooltip is not searched.
    missingId: {
      id = R.id.tour_key_figures;
      TourKeyFiguresView keyFigures = (TourKeyFiguresView) ViewBindings.findChildViewById(rootView, id);
      if (keyFigures == null) {
        break missingId;
      }

      id = R.id.tour_profile;
      TourProfileView profile = (TourProfileView) ViewBindings.findChildViewById(rootView, id);
      if (profile == null) {
        break missingId;
      }

      id = R.id.tour_profile_tooltip;
      TourProfileTooltipView profileTooltip = (TourProfileTooltipView) ViewBindings.findChildViewById(rootView, id);
      if (profileTooltip == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed.
      return new TourElevationProfileBinding((LinearLayout) rootView, keyFigures, profile,
          profileTooltip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

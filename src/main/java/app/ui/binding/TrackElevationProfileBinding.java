/*
 * Binds an elevation profile item: a LinearLayout root holding a key-figures view, the profile
 * view and its tooltip. Each of the three is held as its own view class, not as a nested binding.
 * inflate creates the layout detached and passes its root to bind, which finds the three views by
 * ID and throws naming the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import ch.syritra.R;
import ch.syritra.plus.TourKeyFiguresView;
import ch.syritra.plus.TourProfileTooltipView;
import ch.syritra.plus.TourProfileView;

/**
 * Type-safe view binding for layout R.layout.item_plus_track_elevation_profile.
 */
public final class TrackElevationProfileBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TourKeyFiguresView keyFigures;

  @NonNull
  public final TourProfileView profile;

  @NonNull
  public final TourProfileTooltipView profileTooltip;

  private TrackElevationProfileBinding(@NonNull LinearLayout rootView,
      @NonNull TourKeyFiguresView keyFigures, @NonNull TourProfileView profile,
      @NonNull TourProfileTooltipView profileTooltip) {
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
  public static TrackElevationProfileBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_plus_track_elevation_profile, parent, false);
    // Attachment happens here rather than in the inflater, so bind receives the item root. With
    // attachToParent true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrackElevationProfileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.track_key_figures;
      // The cast requires the view under this ID to be an instance of the named class or a
      // subclass. A plain View with the same ID raises ClassCastException.
      TourKeyFiguresView keyFigures = (TourKeyFiguresView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (keyFigures == null) {
        break missingId;
      }

      id = R.id.track_profile;
      TourProfileView profile = (TourProfileView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (profile == null) {
        break missingId;
      }

      id = R.id.track_profile_tooltip;
      TourProfileTooltipView profileTooltip = (TourProfileTooltipView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (profileTooltip == null) {
        break missingId;
      }

      // The arguments follow the lookup order (key figures, profile, tooltip), so each field
      // receives the view found under its own ID.
      return new TrackElevationProfileBinding((LinearLayout) rootView, keyFigures, profile,
          profileTooltip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

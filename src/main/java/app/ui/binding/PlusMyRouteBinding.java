/*
 * Binds one route row rooted in a LinearLayout, giving typed access to its name, duration and
 * track texts, a preview thumbnail, a type icon, a FrameLayout under tour_type_view, and download
 * and upload icons. inflate creates the row under a parent and optionally attaches it, then calls
 * bind. bind looks up the eight children in a fixed sequence and returns the row only when all are
 * present; otherwise a NullPointerException names the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.syritra.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PlusMyRouteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView downloadIcon;

  @NonNull
  public final TextView tourDuration;

  @NonNull
  public final TextView tourName;

  @NonNull
  public final ImageView tourPreviewThumbnail;

  @NonNull
  public final TextView tourTrackLabel;

  @NonNull
  public final ImageView tourTypeIcon;

  /**
   * Looked up from the root independently of tourTypeIcon, so their nesting in the layout does not
   * matter to bind.
   */
  @NonNull
  public final FrameLayout tourTypeView;

  @NonNull
  public final ImageView uploadIcon;

  private PlusMyRouteBinding(@NonNull LinearLayout rootView, @NonNull ImageView downloadIcon,
      @NonNull TextView tourDuration, @NonNull TextView tourName,
      @NonNull ImageView tourPreviewThumbnail, @NonNull TextView tourTrackLabel,
      @NonNull ImageView tourTypeIcon, @NonNull FrameLayout tourTypeView,
      @NonNull ImageView uploadIcon) {
    this.rootView = rootView;
    this.downloadIcon = downloadIcon;
    this.tourDuration = tourDuration;
    this.tourName = tourName;
    this.tourPreviewThumbnail = tourPreviewThumbnail;
    this.tourTrackLabel = tourTrackLabel;
    this.tourTypeIcon = tourTypeIcon;
    this.tourTypeView = tourTypeView;
    this.uploadIcon = uploadIcon;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlusMyRouteBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent for its layout params but not attached, so the
    // returned view is the row itself; attaching is then done explicitly when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_plus_my_route, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlusMyRouteBinding bind(@NonNull View rootView) {
    int id;
    // Each step first stores the id it is about to try, then fetches the view; e.g. with only
    // upload_icon absent, seven lookups succeed, id ends as R.id.upload_icon and that name appears
    // in the exception.
    missingId: {
      id = R.id.download_icon;
      ImageView downloadIcon = ViewBindings.findChildViewById(rootView, id);
      if (downloadIcon == null) {
        break missingId;
      }

      id = R.id.tour_duration;
      TextView tourDuration = ViewBindings.findChildViewById(rootView, id);
      if (tourDuration == null) {
        break missingId;
      }

      id = R.id.tour_name;
      TextView tourName = ViewBindings.findChildViewById(rootView, id);
      if (tourName == null) {
        break missingId;
      }

      id = R.id.tour_preview_thumbnail;
      ImageView tourPreviewThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (tourPreviewThumbnail == null) {
        break missingId;
      }

      id = R.id.tour_track_label;
      TextView tourTrackLabel = ViewBindings.findChildViewById(rootView, id);
      if (tourTrackLabel == null) {
        break missingId;
      }

      id = R.id.tour_type_icon;
      ImageView tourTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (tourTypeIcon == null) {
        break missingId;
      }

      id = R.id.tour_type_view;
      FrameLayout tourTypeView = ViewBindings.findChildViewById(rootView, id);
      if (tourTypeView == null) {
        break missingId;
      }

      id = R.id.upload_icon;
      ImageView uploadIcon = ViewBindings.findChildViewById(rootView, id);
      if (uploadIcon == null) {
        break missingId;
      }

      // The root cast runs after all eight lookups, so a mismatched root type surfaces as
      // ClassCastException, not as the missing-view error.
      return new PlusMyRouteBinding((LinearLayout) rootView, downloadIcon, tourDuration, tourName,
          tourPreviewThumbnail, tourTrackLabel, tourTypeIcon, tourTypeView, uploadIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

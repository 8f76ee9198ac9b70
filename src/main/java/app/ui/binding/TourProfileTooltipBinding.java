/*
 * Binds a profile tooltip made of four value TextViews (ascent, descent, distance and duration)
 * with their FrameLayout containers, plus an elevation TextView that has no container. inflate
 * adds the layout directly into parent and binds parent, so getRoot returns the caller's ViewGroup
 * and every lookup searches below it. bind checks the nine IDs in order and throws a
 * NullPointerException naming the first one not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.syritra.R;

/**
 * Type-safe view binding for layout R.layout.view_tour_profile_tooltip.
 */
public final class TourProfileTooltipBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Declared as View because bind passes the given root through without a cast. It is the parent
   * from inflate, or whatever view a caller binds directly.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView ascent;

  @NonNull
  public final FrameLayout ascentContainer;

  @NonNull
  public final TextView descent;

  @NonNull
  public final FrameLayout descentContainer;

  @NonNull
  public final TextView distance;

  @NonNull
  public final FrameLayout distanceContainer;

  @NonNull
  public final TextView duration;

  @NonNull
  public final FrameLayout durationContainer;

  @NonNull
  public final TextView elevation;

  private TourProfileTooltipBinding(@NonNull View rootView, @NonNull TextView ascent,
      @NonNull FrameLayout ascentContainer, @NonNull TextView descent,
      @NonNull FrameLayout descentContainer, @NonNull TextView distance,
      @NonNull FrameLayout distanceContainer, @NonNull TextView duration,
      @NonNull FrameLayout durationContainer, @NonNull TextView elevation) {
    this.rootView = rootView;
    this.ascent = ascent;
    this.ascentContainer = ascentContainer;
    this.descent = descent;
    this.descentContainer = descentContainer;
    this.distance = distance;
    this.distanceContainer = distanceContainer;
    this.duration = duration;
    this.durationContainer = durationContainer;
    this.elevation = elevation;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TourProfileTooltipBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected up front with the message parent, because this method can only
    // inflate the layout into an existing container.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_tour_profile_tooltip, parent);
    // findChildViewById does not match parent itself, so an ID set on parent would not be found.
    // The IDs must belong to the inflated children or their descendants.
    return bind(parent);
  }

  @NonNull
  public static TourProfileTooltipBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ascent;
      TextView ascent = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ascent == null) {
        break missingId;
      }

      id = R.id.ascent_container;
      FrameLayout ascentContainer = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ascentContainer == null) {
        break missingId;
      }

      id = R.id.descent;
      TextView descent = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (descent == null) {
        break missingId;
      }

      id = R.id.descent_container;
      FrameLayout descentContainer = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (descentContainer == null) {
        break missingId;
      }

      id = R.id.distance;
      TextView distance = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.distance_container;
      FrameLayout distanceContainer = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (distanceContainer == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.duration_container;
      FrameLayout durationContainer = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (durationContainer == null) {
        break missingId;
      }

      // elevation is the only figure looked up without a container, so the binding has no
      // FrameLayout field for it.
      id = R.id.elevation;
      TextView elevation = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (elevation == null) {
        break missingId;
      }

      // With nine lookups, a missing ID partway through (say descent_container) leaves id holding
      // that ID. The block is then left and the later IDs are never checked.
      return new TourProfileTooltipBinding(rootView, ascent, ascentContainer, descent,
          descentContainer, distance, distanceContainer, duration, durationContainer, elevation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

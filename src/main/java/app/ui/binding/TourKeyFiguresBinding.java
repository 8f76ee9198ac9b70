/*
 * Binds four key-figure groups (ascent, descent, distance and duration), each made of a value
 * TextView, a FrameLayout container and a label TextView. inflate adds the layout's views straight
 * into parent and then binds parent itself. As a result, the root stored and returned by getRoot
 * is the caller's ViewGroup, and lookups search its whole subtree. bind checks twelve IDs in a
 * fixed order and throws on the first one that is absent.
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
 * Type-safe view binding for layout R.layout.view_tour_key_figures.
 */
public final class TourKeyFiguresBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Typed as plain View because it is whatever view bind receives. bind never casts it, so any
   * ViewGroup containing the twelve IDs works.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView ascent;

  @NonNull
  public final FrameLayout ascentContainer;

  @NonNull
  public final TextView ascentLabel;

  @NonNull
  public final TextView descent;

  @NonNull
  public final FrameLayout descentContainer;

  @NonNull
  public final TextView descentLabel;

  @NonNull
  public final TextView distance;

  @NonNull
  public final FrameLayout distanceContainer;

  @NonNull
  public final TextView distanceLabel;

  @NonNull
  public final TextView duration;

  @NonNull
  public final FrameLayout durationContainer;

  @NonNull
  public final TextView durationLabel;

  private TourKeyFiguresBinding(@NonNull View rootView, @NonNull TextView ascent,
      @NonNull FrameLayout ascentContainer, @NonNull TextView ascentLabel,
      @NonNull TextView descent, @NonNull FrameLayout descentContainer,
      @NonNull TextView descentLabel, @NonNull TextView distance,
      @NonNull FrameLayout distanceContainer, @NonNull TextView distanceLabel,
      @NonNull TextView duration, @NonNull FrameLayout durationContainer,
      @NonNull TextView durationLabel) {
    this.rootView = rootView;
    this.ascent = ascent;
    this.ascentContainer = ascentContainer;
    this.ascentLabel = ascentLabel;
    this.descent = descent;
    this.descentContainer = descentContainer;
    this.descentLabel = descentLabel;
    this.distance = distance;
    this.distanceContainer = distanceContainer;
    this.distanceLabel = distanceLabel;
    this.duration = duration;
    this.durationContainer = durationContainer;
    this.durationLabel = durationLabel;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TourKeyFiguresBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This check turns a null parent into a NullPointerException with the message parent before
    // the inflater is reached. The layout can only be inflated into an existing container here.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent. Calling this method twice on
    // the same parent adds the views twice, and each lookup then returns the first match it meets.
    inflater.inflate(R.layout.view_tour_key_figures, parent);
    // Binding parent rather than the inflated view is what makes getRoot return the caller's
    // container. ViewBindings.findChildViewById searches parent's children and their descendants,
    // not parent itself.
    return bind(parent);
  }

  @NonNull
  public static TourKeyFiguresBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // TourProfileTooltipBinding looks up the same ascent, descent, distance and duration IDs. If
      // both layouts sit under one bound parent, each lookup returns whichever match comes first.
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

      id = R.id.ascent_label;
      TextView ascentLabel = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ascentLabel == null) {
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

      id = R.id.descent_label;
      TextView descentLabel = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (descentLabel == null) {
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

      id = R.id.distance_label;
      TextView distanceLabel = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (distanceLabel == null) {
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

      id = R.id.duration_label;
      TextView durationLabel = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (durationLabel == null) {
        break missingId;
      }

      // The root is passed through uncast, so once all twelve views are found this step cannot
      // fail.
      return new TourKeyFiguresBinding(rootView, ascent, ascentContainer, ascentLabel, descent,
          descentContainer, descentLabel, distance, distanceContainer, distanceLabel, duration,
          durationContainer, durationLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

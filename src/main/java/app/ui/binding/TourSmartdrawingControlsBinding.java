/*
 * Binds a ConstraintLayout-rooted drawing control bar. It has undo, redo, magnetic, invert, and
 * settings buttons, and a frame used as a loading indicator. Two inflate overloads build the tree
 * from section_tour_smartdrawing_controls: the one-argument form delegates to the three-argument
 * form, which calls bind. bind casts the root first, then looks up six children in order. It fails
 * on the first missing child with its resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import ch.syritra.R;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for section_tour_smartdrawing_controls.xml
 */
public final class TourSmartdrawingControlsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is not a child view. bind fills it with the cast root, so it is the same object as
   * rootView.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final MaterialButton settingsButton;

  @NonNull
  public final MaterialButton invertTourButton;

  /**
   * This is a FrameLayout, not a button. bind casts the view under
   * tour_smartdrawing_loading_indicator to that type.
   */
  @NonNull
  public final FrameLayout tourSmartdrawingLoadingIndicator;

  @NonNull
  public final MaterialButton magneticButton;

  @NonNull
  public final MaterialButton redoButton;

  @NonNull
  public final MaterialButton undoButton;

  private TourSmartdrawingControlsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout containerLayout, @NonNull MaterialButton settingsButton,
      @NonNull MaterialButton invertTourButton, @NonNull FrameLayout tourSmartdrawingLoadingIndicator,
      @NonNull MaterialButton magneticButton, @NonNull MaterialButton redoButton,
      @NonNull MaterialButton undoButton) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.settingsButton = settingsButton;
    this.invertTourButton = invertTourButton;
    this.tourSmartdrawingLoadingIndicator = tourSmartdrawingLoadingIndicator;
    this.magneticButton = magneticButton;
    this.redoButton = redoButton;
    this.undoButton = undoButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TourSmartdrawingControlsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false means the root gets no layout params from a parent and is
    // not attached anywhere. The caller must add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TourSmartdrawingControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a non-null parent, the root takes that parent's layout params here. It is added only
    // when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.section_tour_smartdrawing_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TourSmartdrawingControlsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The root is cast before any lookup, so a root that is not a ConstraintLayout fails at once
    // with a ClassCastException. The six lookups that follow then run in order, and the first miss
    // wins.
    missingId: {
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = R.id.tour_settings;
      MaterialButton settingsButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.tour_smartdrawing_invert_tour;
      MaterialButton invertTourButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (invertTourButton == null) {
        break missingId;
      }

      // If the settings and invert buttons exist but this frame does not, id holds
      // tour_smartdrawing_loading_indicator when the block is left. The three button lookups after
      // it are skipped.
      id = R.id.tour_smartdrawing_loading_indicator;
      FrameLayout tourSmartdrawingLoadingIndicator = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (tourSmartdrawingLoadingIndicator == null) {
        break missingId;
      }

      id = R.id.tour_smartdrawing_magnetic;
      MaterialButton magneticButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (magneticButton == null) {
        break missingId;
      }

      id = R.id.tour_smartdrawing_redo;
      MaterialButton redoButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (redoButton == null) {
        break missingId;
      }

      id = R.id.tour_smartdrawing_undo;
      MaterialButton undoButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (undoButton == null) {
        break missingId;
      }

      // The root is cast once more for rootView, so rootView and containerLayout are the same
      // view.
      return new TourSmartdrawingControlsBinding((ConstraintLayout) rootView, containerLayout,
          settingsButton, invertTourButton, tourSmartdrawingLoadingIndicator, magneticButton, redoButton,
          undoButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

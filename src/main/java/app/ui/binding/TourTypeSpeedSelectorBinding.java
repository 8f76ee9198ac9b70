/*
 * Binds a Material Slider flanked by start and end ImageViews. inflate attaches the layout to
 * parent and binds parent, so getRoot returns the caller's ViewGroup. bind finds the slider, then
 * the end icon, then the start icon, throwing on the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import ch.syritra.R;

import com.google.android.material.slider.Slider;

/**
 * Type-safe view binding for layout R.layout.view_tour_type_speed_selector.
 */
public final class TourTypeSpeedSelectorBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView endIcon;

  @NonNull
  public final ImageView startIcon;

  @NonNull
  public final Slider slider;

  /**
   * The constructor takes slider before the icons, while the fields list the icons first. endIcon
   * and startIcon share a type, so swapping them at the call in bind would still compile.
   */
  private TourTypeSpeedSelectorBinding(@NonNull View rootView, @NonNull Slider slider,
      @NonNull ImageView endIcon, @NonNull ImageView startIcon) {
    this.rootView = rootView;
    this.slider = slider;
    this.endIcon = endIcon;
    this.startIcon = startIcon;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TourTypeSpeedSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This overload attaches the inflated views to parent immediately, so this binding offers no
    // way to inflate the layout detached.
    inflater.inflate(R.layout.view_tour_type_speed_selector, parent);
    return bind(parent);
  }

  @NonNull
  public static TourTypeSpeedSelectorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tour_type_slider;
      Slider slider = (Slider) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.tour_type_slider_end_icon;
      ImageView endIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (endIcon == null) {
        break missingId;
      }

      id = R.id.tour_type_slider_start_icon;
      ImageView startIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (startIcon == null) {
        break missingId;
      }

      return new TourTypeSpeedSelectorBinding(rootView, slider, endIcon, startIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

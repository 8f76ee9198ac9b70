/*
 * Binds a LinearLayout-rooted settings header holding one close MaterialButton. Only bind is
 * offered, so the caller supplies the inflated root. bind looks up the button and reuses the root
 * as contentLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import ch.syritra.R;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TourSettingsHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton closeButton;

  /**
   * This is not a child view. bind fills it with the cast root, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout contentLayout;

  private TourSettingsHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton closeButton, @NonNull LinearLayout contentLayout) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.contentLayout = contentLayout;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TourSettingsHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // This is the only lookup here. If it misses, the message names
      // tour_settings_header_close_button.
      id = R.id.tour_settings_header_close_button;
      MaterialButton closeButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The root is cast after the single lookup. A non-LinearLayout root that has the button
      // fails here with a ClassCastException.
      LinearLayout contentLayout = (LinearLayout) rootView;

      return new TourSettingsHeaderBinding((LinearLayout) rootView, closeButton, contentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

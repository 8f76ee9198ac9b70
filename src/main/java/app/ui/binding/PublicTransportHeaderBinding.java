/*
 * Exposes a public transport station header rooted in a LinearLayout: the station name text, an
 * operating-days MaterialButton, a station-type image, and the root itself again as
 * headerContainer. bind finds the three children in order and throws a NullPointerException naming
 * the first one absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.syritra.R;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PublicTransportHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root view: bind assigns it from rootView instead of looking it up, so it is
   * never a separate child.
   */
  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final TextView headerPublicTransportStationName;

  @NonNull
  public final MaterialButton headerPublicTransportStationOperatingDays;

  @NonNull
  public final ImageView headerPublicTransportStationType;

  /**
   * The parameter order differs from the field order, with headerContainer third; bind passes its
   * arguments in exactly this order.
   */
  private PublicTransportHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView headerPublicTransportStationName,
      @NonNull MaterialButton headerPublicTransportStationOperatingDays,
      @NonNull LinearLayout headerContainer, @NonNull ImageView headerPublicTransportStationType) {
    this.rootView = rootView;
    this.headerContainer = headerContainer;
    this.headerPublicTransportStationName = headerPublicTransportStationName;
    this.headerPublicTransportStationOperatingDays = headerPublicTransportStationOperatingDays;
    this.headerPublicTransportStationType = headerPublicTransportStationType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PublicTransportHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header_public_transport_station_name;
      TextView headerPublicTransportStationName = ViewBindings.findChildViewById(rootView, id);
      if (headerPublicTransportStationName == null) {
        break missingId;
      }

      id = R.id.header_public_transport_station_operating_days;
      MaterialButton headerPublicTransportStationOperatingDays = ViewBindings.findChildViewById(rootView, id);
      if (headerPublicTransportStationOperatingDays == null) {
        break missingId;
      }

      // The root doubles as the container, so no id lookup or null check is needed; this cast
      // throws ClassCastException if the root is not a LinearLayout, before the station-type
      // lookup runs.
      LinearLayout headerContainer = (LinearLayout) rootView;

      id = R.id.header_public_transport_station_type;
      ImageView headerPublicTransportStationType = ViewBindings.findChildViewById(rootView, id);
      if (headerPublicTransportStationType == null) {
        break missingId;
      }

      return new PublicTransportHeaderBinding((LinearLayout) rootView,
          headerPublicTransportStationName, headerPublicTransportStationOperatingDays,
          headerContainer, headerPublicTransportStationType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

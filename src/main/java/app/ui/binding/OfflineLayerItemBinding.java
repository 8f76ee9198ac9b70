/*
 * Builds typed access to an offline-layer list row: a LinearLayout holding a checkbox image, an
 * icon image and a text label. inflate creates the row from its layout under the given parent,
 * optionally adds it, then delegates to bind. bind finds the three children in order and throws a
 * NullPointerException naming the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.syritra.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class OfflineLayerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * An ImageView, not a CheckBox, so it has no checked state of its own; any checked look comes
   * from what callers set on the image.
   */
  @NonNull
  public final ImageView offlineLayerItemCheckbox;

  @NonNull
  public final ImageView offlineLayerItemIcon;

  @NonNull
  public final TextView offlineLayerItemLabel;

  private OfflineLayerItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView offlineLayerItemCheckbox, @NonNull ImageView offlineLayerItemIcon,
      @NonNull TextView offlineLayerItemLabel) {
    this.rootView = rootView;
    this.offlineLayerItemCheckbox = offlineLayerItemCheckbox;
    this.offlineLayerItemIcon = offlineLayerItemIcon;
    this.offlineLayerItemLabel = offlineLayerItemLabel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OfflineLayerItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false gives the row layout params matching the
    // parent; attaching is left to the following branch so bind always receives the row root
    // rather than the parent.
    View root = inflater.inflate(R.layout.item_offline_selection_layer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OfflineLayerItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.offline_layer_item_checkbox;
      ImageView offlineLayerItemCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (offlineLayerItemCheckbox == null) {
        break missingId;
      }

      id = R.id.offline_layer_item_icon;
      ImageView offlineLayerItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (offlineLayerItemIcon == null) {
        break missingId;
      }

      id = R.id.offline_layer_item_label;
      TextView offlineLayerItemLabel = ViewBindings.findChildViewById(rootView, id);
      if (offlineLayerItemLabel == null) {
        break missingId;
      }

      return new OfflineLayerItemBinding((LinearLayout) rootView, offlineLayerItemCheckbox,
          offlineLayerItemIcon, offlineLayerItemLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to a LinearLayout of track controls: copy, edit-in-web and offline-map
 * buttons, the layouts around the first two, and the offline-map label and outdated image views.
 * inflate builds the list detached, attaches it to parent on request, and binds the new root. bind
 * collects the seven children in field order and throws on the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.syritra.R;

@SuppressWarnings({"unused", "RedundantSuppression", "SameReturnValue"})
public final class TrackDetailControlListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  // The copy and edit-in-web buttons each come with a container layout that is looked up by its
  // own id. bind does not check that a button lies inside its container.
  @NonNull
  public final ImageButton trackControlCopy;

  @NonNull
  public final LinearLayout trackControlCopyContainer;

  @NonNull
  public final ImageButton trackControlEditInWeb;

  @NonNull
  public final LinearLayout trackControlEditInWebContainer;

  // Unlike the other two buttons, the offline-map button has no container field, but it does have
  // a label TextView and an ImageView bound next to it.
  @NonNull
  public final ImageButton trackControlOfflineMap;

  @NonNull
  public final TextView trackControlOfflineMapLabel;

  @NonNull
  public final ImageView trackControlOfflineMapOutdated;

  private TrackDetailControlListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton trackControlCopy, @NonNull LinearLayout trackControlCopyContainer,
      @NonNull ImageButton trackControlEditInWeb,
      @NonNull LinearLayout trackControlEditInWebContainer,
      @NonNull ImageButton trackControlOfflineMap,
      @NonNull TextView trackControlOfflineMapLabel,
      @NonNull ImageView trackControlOfflineMapOutdated) {
    this.rootView = rootView;
    this.trackControlCopy = trackControlCopy;
    this.trackControlCopyContainer = trackControlCopyContainer;
    this.trackControlEditInWeb = trackControlEditInWeb;
    this.trackControlEditInWebContainer = trackControlEditInWebContainer;
    this.trackControlOfflineMap = trackControlOfflineMap;
    this.trackControlOfflineMapLabel = trackControlOfflineMapLabel;
    this.trackControlOfflineMapOutdated = trackControlOfflineMapOutdated;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrackDetailControlListBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets its layout parameters shape the root, while
    // inflate still returns that root for bind.
    View root = inflater.inflate(R.layout.item_plus_track_detail_control_list, parent, false);
    // When true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrackDetailControlListBinding bind(@NonNull View rootView) {
    int id;
    // The id is written before each search, so a break from this block leaves the failing id for
    // the message below. The lookups run in this order: copy, copy container, edit in web, its
    // container, offline map, label, outdated.
    missingId: {
      id = R.id.track_control_copy;
      ImageButton trackControlCopy = ViewBindings.findChildViewById(rootView, id);
      if (trackControlCopy == null) {
        break missingId;
      }

      id = R.id.track_control_copy_container;
      LinearLayout trackControlCopyContainer = ViewBindings.findChildViewById(rootView, id);
      if (trackControlCopyContainer == null) {
        break missingId;
      }

      id = R.id.track_control_edit_in_web;
      ImageButton trackControlEditInWeb = ViewBindings.findChildViewById(rootView, id);
      if (trackControlEditInWeb == null) {
        break missingId;
      }

      id = R.id.track_control_edit_in_web_container;
      LinearLayout trackControlEditInWebContainer = ViewBindings.findChildViewById(rootView, id);
      if (trackControlEditInWebContainer == null) {
        break missingId;
      }

      id = R.id.track_control_offline_map;
      ImageButton trackControlOfflineMap = ViewBindings.findChildViewById(rootView, id);
      if (trackControlOfflineMap == null) {
        break missingId;
      }

      id = R.id.track_control_offline_map_label;
      TextView trackControlOfflineMapLabel = ViewBindings.findChildViewById(rootView, id);
      if (trackControlOfflineMapLabel == null) {
        break missingId;
      }

      id = R.id.track_control_offline_map_outdated;
      ImageView trackControlOfflineMapOutdated = ViewBindings.findChildViewById(rootView, id);
      if (trackControlOfflineMapOutdated == null) {
        break missingId;
      }

      // All seven lookups succeeded. Because several parameters share a type, the constructor's
      // positional parameters must follow this same order.
      return new TrackDetailControlListBinding((LinearLayout) rootView, trackControlCopy, trackControlCopyContainer, trackControlEditInWeb, trackControlEditInWebContainer, trackControlOfflineMap, trackControlOfflineMapLabel, trackControlOfflineMapOutdated);
    }
    // Only the first missing view is named; lookups after it never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

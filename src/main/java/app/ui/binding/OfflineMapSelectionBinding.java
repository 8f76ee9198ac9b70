/*
 * Binds a FrameLayout-rooted panel of controls and progress views for an offline map selection.
 * Only bind is offered, so the caller must supply a tree that is already inflated. bind looks up
 * eight children in a fixed order and stops at the first one that is missing, reporting it by
 * resource name. When every lookup succeeds, the private constructor sets each field once, and the
 * instance is not changed after that.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.syritra.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class OfflineMapSelectionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final TextView durationEstimate;

  @NonNull
  public final LinearLayout foregroundGroup;

  /**
   * This is not a child view. bind fills it with the root itself, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final ProgressBar memoryProgressBar;

  @NonNull
  public final LinearLayout offlineMapSelectionProgressGroup;

  @NonNull
  public final TextView progressPercent;

  @NonNull
  public final TextView saveButton;

  private OfflineMapSelectionBinding(@NonNull FrameLayout rootView, @NonNull TextView cancelButton,
      @NonNull ImageView deleteIcon, @NonNull TextView durationEstimate,
      @NonNull LinearLayout foregroundGroup, @NonNull FrameLayout rootFrame,
      @NonNull ProgressBar memoryProgressBar, @NonNull LinearLayout offlineMapSelectionProgressGroup,
      @NonNull TextView progressPercent, @NonNull TextView saveButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.deleteIcon = deleteIcon;
    this.durationEstimate = durationEstimate;
    this.foregroundGroup = foregroundGroup;
    this.rootFrame = rootFrame;
    this.memoryProgressBar = memoryProgressBar;
    this.offlineMapSelectionProgressGroup = offlineMapSelectionProgressGroup;
    this.progressPercent = progressPercent;
    this.saveButton = saveButton;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OfflineMapSelectionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in the order written, and the first miss wins. For example, if the cancel button
    // exists but the delete button does not, id still holds offline_map_selection_delete_button
    // when the block is left. The five lookups after it are never tried, and the message names the
    // delete button.
    missingId: {
      id = R.id.offline_map_selection_cancel_button;
      TextView cancelButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.offline_map_selection_delete_button;
      ImageView deleteIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.offline_map_selection_duration_estimate;
      TextView durationEstimate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (durationEstimate == null) {
        break missingId;
      }

      id = R.id.offline_map_selection_foreground_element_group;
      LinearLayout foregroundGroup = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (foregroundGroup == null) {
        break missingId;
      }

      // The root is taken by cast rather than by lookup and does not touch id. A non-FrameLayout
      // root fails here with a ClassCastException, and only once the four lookups before this line
      // have succeeded.
      FrameLayout rootFrame = (FrameLayout) rootView;

      // This lookup reassigns id, so a miss from here on reports the progress bar's id and not the
      // id of any earlier view.
      id = R.id.offline_map_selection_memory_progress_bar;
      ProgressBar memoryProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (memoryProgressBar == null) {
        break missingId;
      }

      id = R.id.offline_map_selection_progress_group;
      LinearLayout offlineMapSelectionProgressGroup = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (offlineMapSelectionProgressGroup == null) {
        break missingId;
      }

      id = R.id.offline_map_selection_progress_pc;
      TextView progressPercent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (progressPercent == null) {
        break missingId;
      }

      id = R.id.offline_map_selection_save_button;
      TextView saveButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // The root is cast again for rootView, so rootView and rootFrame refer to the same given
      // view.
      return new OfflineMapSelectionBinding((FrameLayout) rootView, cancelButton, deleteIcon,
          durationEstimate, foregroundGroup, rootFrame, memoryProgressBar, offlineMapSelectionProgressGroup,
          progressPercent, saveButton);
    }
    // The lookup name comes from the resources of the given root, so the message shows the
    // layout-level id name rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Provides typed access to an offline section rooted in a LinearLayout: a ConstraintLayout button
 * with a main icon and an update icon, an instruction label, a route-stages status text and a
 * title. bind takes an inflated root, resolves the six ids in a fixed order and returns the holder
 * only if every one is present. The first absent id stops the chain and is reported in a
 * NullPointerException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import ch.syritra.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StageDetailOfflineItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as ConstraintLayout, not Button, so callers get container methods only.
   */
  @NonNull
  public final ConstraintLayout stageDetailOfflineItemButton;

  @NonNull
  public final ImageView stageDetailOfflineItemButtonIcon;

  /**
   * Separate from stageDetailOfflineItemButtonIcon; both are searched from the root, so bind does
   * not depend on them sitting inside the button container.
   */
  @NonNull
  public final ImageView stageDetailOfflineItemButtonUpdateIcon;

  @NonNull
  public final TextView stageDetailOfflineItemInstructionLabel;

  @NonNull
  public final TextView stageDetailOfflineItemStatusRouteStages;

  @NonNull
  public final TextView stageDetailOfflineItemTitle;

  private StageDetailOfflineItemBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout stageDetailOfflineItemButton,
      @NonNull ImageView stageDetailOfflineItemButtonIcon,
      @NonNull ImageView stageDetailOfflineItemButtonUpdateIcon,
      @NonNull TextView stageDetailOfflineItemInstructionLabel,
      @NonNull TextView stageDetailOfflineItemStatusRouteStages,
      @NonNull TextView stageDetailOfflineItemTitle) {
    this.rootView = rootView;
    this.stageDetailOfflineItemButton = stageDetailOfflineItemButton;
    this.stageDetailOfflineItemButtonIcon = stageDetailOfflineItemButtonIcon;
    this.stageDetailOfflineItemButtonUpdateIcon = stageDetailOfflineItemButtonUpdateIcon;
    this.stageDetailOfflineItemInstructionLabel = stageDetailOfflineItemInstructionLabel;
    this.stageDetailOfflineItemStatusRouteStages = stageDetailOfflineItemStatusRouteStages;
    this.stageDetailOfflineItemTitle = stageDetailOfflineItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StageDetailOfflineItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order follows the field order; e.g. if the button and both icons exist but the
    // instruction label does not, three lookups pass, id is
    // R.id.stage_detail_offline_item_instruction_label, and the exception names it.
    missingId: {
      id = R.id.stage_detail_offline_item_button;
      ConstraintLayout stageDetailOfflineItemButton = ViewBindings.findChildViewById(rootView, id);
      if (stageDetailOfflineItemButton == null) {
        break missingId;
      }

      id = R.id.stage_detail_offline_item_button_icon;
      ImageView stageDetailOfflineItemButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (stageDetailOfflineItemButtonIcon == null) {
        break missingId;
      }

      id = R.id.stage_detail_offline_item_button_update_icon;
      ImageView stageDetailOfflineItemButtonUpdateIcon = ViewBindings.findChildViewById(rootView, id);
      if (stageDetailOfflineItemButtonUpdateIcon == null) {
        break missingId;
      }

      id = R.id.stage_detail_offline_item_instruction_label;
      TextView stageDetailOfflineItemInstructionLabel = ViewBindings.findChildViewById(rootView, id);
      if (stageDetailOfflineItemInstructionLabel == null) {
        break missingId;
      }

      id = R.id.stage_detail_offline_item_status_route_stages;
      TextView stageDetailOfflineItemStatusRouteStages = ViewBindings.findChildViewById(rootView, id);
      if (stageDetailOfflineItemStatusRouteStages == null) {
        break missingId;
      }

      id = R.id.stage_detail_offline_item_title;
      TextView stageDetailOfflineItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (stageDetailOfflineItemTitle == null) {
        break missingId;
      }

      // Reached only after all six views were found; the root cast to LinearLayout comes last, so
      // a different root type throws ClassCastException instead of the missing-view message.
      return new StageDetailOfflineItemBinding((LinearLayout) rootView,
          stageDetailOfflineItemButton, stageDetailOfflineItemButtonIcon,
          stageDetailOfflineItemButtonUpdateIcon, stageDetailOfflineItemInstructionLabel,
          stageDetailOfflineItemStatusRouteStages, stageDetailOfflineItemTitle);
    }
    // id was last set just before the failing lookup, so getResourceName resolves the absent
    // view's name, in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

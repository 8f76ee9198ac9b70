/*
 * Binds a LinearLayout-rooted stage detail layout. It has route and stage option labels, each
 * paired with a clickable frame, a parent content frame, a register layout, and a navigation
 * layout with previous and next stage buttons. It also has a title view of a custom type. bind
 * looks up ten children in a fixed order, and the first missing one is reported by resource name.
 * The root is used only for getRoot and is cast after every lookup succeeds.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.syritra.R;
import ch.syritra.views.TourStartViaEndTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StageDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView routeOption;

  /**
   * This frame is found under its own id, separate from the routeOption label, so the two can be
   * handled as distinct views.
   */
  @NonNull
  public final FrameLayout routeOptionClickable;

  @NonNull
  public final TextView stageOption;

  /**
   * As with the route pair, this frame is a separate view from the stageOption label it
   * accompanies.
   */
  @NonNull
  public final FrameLayout stageOptionClickable;

  @NonNull
  public final FrameLayout parentContent;

  @NonNull
  public final LinearLayout routeDetailRegisterLayout;

  @NonNull
  public final LinearLayout stageDetailNavigationLayout;

  @NonNull
  public final ImageButton stageDetailNextStage;

  @NonNull
  public final ImageButton stageDetailPreviousStage;

  /**
   * bind casts the view found under stage_detail_title to this custom type. A view of any other
   * class under that id fails with a ClassCastException instead of the named exception.
   */
  @NonNull
  public final TourStartViaEndTextView stageTitle;

  /**
   * The two ImageButtons are adjacent, next before previous, and bind passes them in that same
   * order. Swapping either side alone still compiles but exchanges the two buttons.
   */
  private StageDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView routeOption,
      @NonNull FrameLayout routeOptionClickable, @NonNull TextView stageOption,
      @NonNull FrameLayout stageOptionClickable, @NonNull FrameLayout parentContent,
      @NonNull LinearLayout routeDetailRegisterLayout, @NonNull LinearLayout stageDetailNavigationLayout,
      @NonNull ImageButton stageDetailNextStage, @NonNull ImageButton stageDetailPreviousStage,
      @NonNull TourStartViaEndTextView stageTitle) {
    this.rootView = rootView;
    this.routeOption = routeOption;
    this.routeOptionClickable = routeOptionClickable;
    this.stageOption = stageOption;
    this.stageOptionClickable = stageOptionClickable;
    this.parentContent = parentContent;
    this.routeDetailRegisterLayout = routeDetailRegisterLayout;
    this.stageDetailNavigationLayout = stageDetailNavigationLayout;
    this.stageDetailNextStage = stageDetailNextStage;
    this.stageDetailPreviousStage = stageDetailPreviousStage;
    this.stageTitle = stageTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StageDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Ten lookups run in the order written, and the first miss wins. For example, if the first
    // nine views exist but stage_detail_title does not, id holds stage_detail_title when the block
    // is left, and the message names it.
    missingId: {
      id = R.id.route_detail_option_route;
      TextView routeOption = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (routeOption == null) {
        break missingId;
      }

      id = R.id.route_detail_option_route_clickable;
      FrameLayout routeOptionClickable = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (routeOptionClickable == null) {
        break missingId;
      }

      id = R.id.route_detail_option_stage;
      TextView stageOption = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stageOption == null) {
        break missingId;
      }

      id = R.id.route_detail_option_stage_clickable;
      FrameLayout stageOptionClickable = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (stageOptionClickable == null) {
        break missingId;
      }

      id = R.id.route_detail_parent_content;
      FrameLayout parentContent = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (parentContent == null) {
        break missingId;
      }

      id = R.id.route_detail_register_layout;
      LinearLayout routeDetailRegisterLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (routeDetailRegisterLayout == null) {
        break missingId;
      }

      id = R.id.stage_detail_navigation_layout;
      LinearLayout stageDetailNavigationLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (stageDetailNavigationLayout == null) {
        break missingId;
      }

      id = R.id.stage_detail_next_stage;
      ImageButton stageDetailNextStage = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (stageDetailNextStage == null) {
        break missingId;
      }

      id = R.id.stage_detail_previous_stage;
      ImageButton stageDetailPreviousStage = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (stageDetailPreviousStage == null) {
        break missingId;
      }

      id = R.id.stage_detail_title;
      TourStartViaEndTextView stageTitle = (TourStartViaEndTextView) ViewBindings.findChildViewById(rootView, id);
      if (stageTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here. A root of another type therefore fails with a
      // ClassCastException only after all ten children were found.
      return new StageDetailBinding((LinearLayout) rootView, routeOption, routeOptionClickable,
          stageOption, stageOptionClickable, parentContent, routeDetailRegisterLayout, stageDetailNavigationLayout,
          stageDetailNextStage, stageDetailPreviousStage, stageTitle);
    }
    // The name is resolved from the given root's resources, so the message carries the id's
    // resource name and not its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

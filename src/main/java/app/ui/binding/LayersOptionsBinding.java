/*
 * Holds typed references to seven views: the summer and winter text labels, their clickable frame
 * wrappers, and three recycler views. Only bind creates an instance; it looks up the children by
 * ID under the given root in declaration order and stops at the first one absent. The class has no
 * inflating factory, so callers must pass bind a tree that is already inflated.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.syritra.R;

/**
 * Every field stays final and non-null once constructed, because bind calls the constructor only
 * after all seven lookups have succeeded.
 */
public final class LayersOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView laenderSummer;

  @NonNull
  public final FrameLayout laenderSummerClickable;

  @NonNull
  public final TextView laenderWinter;

  @NonNull
  public final FrameLayout laenderWinterClickable;

  @NonNull
  public final RecyclerView laenderRecyclerView;

  @NonNull
  public final RecyclerView miscPoisRecyclerView;

  @NonNull
  public final RecyclerView routePoisRecyclerView;

  private LayersOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView laenderSummer, @NonNull FrameLayout laenderSummerClickable,
      @NonNull TextView laenderWinter, @NonNull FrameLayout laenderWinterClickable,
      @NonNull RecyclerView laenderRecyclerView, @NonNull RecyclerView miscPoisRecyclerView,
      @NonNull RecyclerView routePoisRecyclerView) {
    this.rootView = rootView;
    this.laenderSummer = laenderSummer;
    this.laenderSummerClickable = laenderSummerClickable;
    this.laenderWinter = laenderWinter;
    this.laenderWinterClickable = laenderWinterClickable;
    this.laenderRecyclerView = laenderRecyclerView;
    this.miscPoisRecyclerView = miscPoisRecyclerView;
    this.routePoisRecyclerView = routePoisRecyclerView;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayersOptionsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup reassigns id before searching, so when a break leaves the block, id names the
    // first missing view. For example, a layout lacking the winter clickable frame fails with that
    // ID after the two summer views and the winter label were found.
    missingId: {
      id = R.id.layers_laender_option_summer;
      TextView laenderSummer = ViewBindings.findChildViewById(rootView, id);
      if (laenderSummer == null) {
        break missingId;
      }

      id = R.id.layers_laender_option_summer_clickable;
      FrameLayout laenderSummerClickable = ViewBindings.findChildViewById(rootView, id);
      if (laenderSummerClickable == null) {
        break missingId;
      }

      id = R.id.layers_laender_option_winter;
      TextView laenderWinter = ViewBindings.findChildViewById(rootView, id);
      if (laenderWinter == null) {
        break missingId;
      }

      id = R.id.layers_laender_option_winter_clickable;
      FrameLayout laenderWinterClickable = ViewBindings.findChildViewById(rootView, id);
      if (laenderWinterClickable == null) {
        break missingId;
      }

      id = R.id.layers_laender_recycler_view;
      RecyclerView laenderRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (laenderRecyclerView == null) {
        break missingId;
      }

      id = R.id.layers_misc_pois_recycler_view;
      RecyclerView miscPoisRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (miscPoisRecyclerView == null) {
        break missingId;
      }

      id = R.id.layers_route_pois_recycler_view;
      RecyclerView routePoisRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (routePoisRecyclerView == null) {
        break missingId;
      }

      // The cast requires the root itself to be a LinearLayout; any other root type fails with
      // ClassCastException even when all seven children exist.
      return new LayersOptionsBinding((LinearLayout) rootView, laenderSummer,
          laenderSummerClickable, laenderWinter, laenderWinterClickable, laenderRecyclerView,
          miscPoisRecyclerView, routePoisRecyclerView);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message; it
    // can itself throw if the ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

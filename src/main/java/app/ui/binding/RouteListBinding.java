/*
 * Gives typed access to the single RecyclerView of the route list layout, whose root is a
 * WindowInsetsLayout. Only bind is offered, so the caller must pass an already inflated root.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.syritra.R;
import ch.syritra.views.WindowInsetsLayout;

@SuppressWarnings({"unused", "RedundantSuppression", "SameReturnValue"})
public final class RouteListBinding implements ViewBinding {
  @NonNull
  private final WindowInsetsLayout rootView;

  @NonNull
  public final RecyclerView routeRecyclerView;

  private RouteListBinding(@NonNull WindowInsetsLayout rootView,
      @NonNull RecyclerView routeRecyclerView) {
    this.rootView = rootView;
    this.routeRecyclerView = routeRecyclerView;
  }

  @Override
  @NonNull
  public WindowInsetsLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the only required child. If it is absent, id still holds this value, and the code
      // after the block names it in the exception.
      id = R.id.route_recycler_view;
      RecyclerView routeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (routeRecyclerView == null) {
        break missingId;
      }

      // The root must be a WindowInsetsLayout for this cast to succeed.
      return new RouteListBinding((WindowInsetsLayout) rootView, routeRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

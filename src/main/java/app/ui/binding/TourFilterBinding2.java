/*
 * Binds a row layout holding a text view and a Material button to typed fields. inflate always
 * inflates without attaching, optionally adds the root to the parent, and passes that root to
 * bind. bind finds both children by ID and throws naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.syritra.R;

import com.google.android.material.button.MaterialButton;

public final class TourFilterBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tourFilter;

  @NonNull
  public final MaterialButton tourFilterAddOrEdit;

  private TourFilterBinding2(@NonNull LinearLayout rootView, @NonNull TextView tourFilter,
      @NonNull MaterialButton tourFilterAddOrEdit) {
    this.rootView = rootView;
    this.tourFilter = tourFilter;
    this.tourFilterAddOrEdit = tourFilterAddOrEdit;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TourFilterBinding2 inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params, but attachment waits for addView, so bind receives the
    // inflated LinearLayout root rather than the parent.
    View root = inflater.inflate(R.layout.item_plus_tour_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TourFilterBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tour_filter;
      TextView tourFilter = ViewBindings.findChildViewById(rootView, id);
      if (tourFilter == null) {
        break missingId;
      }

      id = R.id.tour_filter_add_or_edit;
      MaterialButton tourFilterAddOrEdit = ViewBindings.findChildViewById(rootView, id);
      if (tourFilterAddOrEdit == null) {
        break missingId;
      }

      // Both lookups succeeded by this point; the cast still fails if the root is not a
      // LinearLayout.
      return new TourFilterBinding2((LinearLayout) rootView, tourFilter, tourFilterAddOrEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

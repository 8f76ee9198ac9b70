/*
 * Binds a search screen from an already inflated WindowInsetsLayout root. bind finds the text
 * input, its clear icon, the layout around them and the results RecyclerView, and returns them as
 * typed fields. Lookups run in ID order and stop at the first absent view, whose resource name
 * goes into the thrown NullPointerException. No inflate method is provided, so callers must create
 * the view hierarchy themselves.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ch.syritra.R;
import ch.syritra.views.WindowInsetsLayout;

/**
 * Type-safe view binding for the search input and result list.
 */
public final class SearchBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final WindowInsetsLayout rootView;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ImageView searchInputClear;

  @NonNull
  public final LinearLayout searchInputLayout;

  @NonNull
  public final RecyclerView searchResultsRecycler;

  private SearchBinding(@NonNull WindowInsetsLayout rootView, @NonNull EditText searchInput,
      @NonNull ImageView searchInputClear, @NonNull LinearLayout searchInputLayout,
      @NonNull RecyclerView searchResultsRecycler) {
    this.rootView = rootView;
    this.searchInput = searchInput;
    this.searchInputClear = searchInputClear;
    this.searchInputLayout = searchInputLayout;
    this.searchResultsRecycler = searchResultsRecycler;
  }

  @Override
  public WindowInsetsLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.search_input;
      // Each cast assumes the view with this ID has the stated type. If the ID points at another
      // widget type, the call fails with ClassCastException rather than the missing-view
      // exception.
      EditText searchInput = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.search_input_clear;
      ImageView searchInputClear = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (searchInputClear == null) {
        break missingId;
      }

      id = R.id.search_input_layout;
      LinearLayout searchInputLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (searchInputLayout == null) {
        break missingId;
      }

      id = R.id.search_result_recycler_view;
      RecyclerView searchResultsRecycler = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (searchResultsRecycler == null) {
        break missingId;
      }

      // The root cast comes last, so all four children are checked before a root that is not a
      // WindowInsetsLayout would fail.
      return new SearchBinding((WindowInsetsLayout) rootView, searchInput, searchInputClear,
          searchInputLayout, searchResultsRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

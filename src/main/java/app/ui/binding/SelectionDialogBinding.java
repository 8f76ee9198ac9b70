/*
 * Wraps the selection dialog layout, a FrameLayout holding one RecyclerView. inflate creates the
 * layout without attaching it, optionally adds it to parent, and passes the inflated root to bind.
 * bind then finds the list by ID or throws, naming that ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import ch.syritra.R;

/**
 * Type-safe view binding for layout R.layout.dialog_fragment_selection.
 */
public final class SelectionDialogBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView selectionRecyclerView;

  private SelectionDialogBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView selectionRecyclerView) {
    this.rootView = rootView;
    this.selectionRecyclerView = selectionRecyclerView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets it supply layout params while the method controls
    // attachment itself. If parent is null and attachToParent is true, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_fragment_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectionDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.selection_recycler_view;
      RecyclerView selectionRecyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (selectionRecyclerView == null) {
        break missingId;
      }

      // The binding keeps the root exactly as passed to bind, so getRoot returns that same view.
      return new SelectionDialogBinding((FrameLayout) rootView, selectionRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

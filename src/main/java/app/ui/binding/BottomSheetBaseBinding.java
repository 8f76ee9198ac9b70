/*
 * Wraps the views of the bottom-sheet base layout in one object, so callers reach them as typed
 * fields instead of repeated lookups. inflate adds the layout's views directly into a
 * caller-supplied parent and then runs bind on that parent, so the parent itself becomes the root
 * that getRoot returns. bind fetches nine child views by id in a fixed sequence and builds the
 * binding only when every one is found. The first id that cannot be found is turned into a
 * NullPointerException naming that resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.syritra.R;

@SuppressWarnings({"unused", "RedundantSuppression", "SameReturnValue"})
public final class BottomSheetBaseBinding implements ViewBinding {
  // Unlike the other fields, this is the view the lookups start from rather than one found by id.
  // After inflate it is the caller's parent, which is why its type is plain View.
  @NonNull
  private final View rootView;

  @NonNull
  public final View bottomSheetBackground;

  @NonNull
  public final ImageView bottomSheetCloseIcon;

  @NonNull
  public final FrameLayout bottomSheetContainer;

  @NonNull
  public final FragmentContainerView bottomSheetContentLayout;

  @NonNull
  public final ImageView bottomSheetDragIndicator;

  @NonNull
  public final FrameLayout bottomSheetForeground;

  @NonNull
  public final ConstraintLayout bottomSheetHeaderLayout;

  @NonNull
  public final ViewStub bottomSheetHeaderStub;

  @NonNull
  public final FrameLayout stickyControlsContainer;

  private BottomSheetBaseBinding(@NonNull View rootView, @NonNull View bottomSheetBackground,
      @NonNull ImageView bottomSheetCloseIcon, @NonNull FrameLayout bottomSheetContainer,
      @NonNull FragmentContainerView bottomSheetContentLayout,
      @NonNull ImageView bottomSheetDragIndicator, @NonNull FrameLayout bottomSheetForeground,
      @NonNull ConstraintLayout bottomSheetHeaderLayout, @NonNull ViewStub bottomSheetHeaderStub,
      @NonNull FrameLayout stickyControlsContainer) {
    this.rootView = rootView;
    this.bottomSheetBackground = bottomSheetBackground;
    this.bottomSheetCloseIcon = bottomSheetCloseIcon;
    this.bottomSheetContainer = bottomSheetContainer;
    this.bottomSheetContentLayout = bottomSheetContentLayout;
    this.bottomSheetDragIndicator = bottomSheetDragIndicator;
    this.bottomSheetForeground = bottomSheetForeground;
    this.bottomSheetHeaderLayout = bottomSheetHeaderLayout;
    this.bottomSheetHeaderStub = bottomSheetHeaderStub;
    this.stickyControlsContainer = stickyControlsContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  // There is no attachToParent flag here: the views must land inside parent, because the layout is
  // bound through parent rather than through a root of its own.
  @NonNull
  public static BottomSheetBaseBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because parent is both the attach target and the root handed to bind;
    // with null there would be nothing to search.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent. Its return value is dropped
    // because the lookups go through parent anyway.
    inflater.inflate(R.layout.bottom_sheet_base, parent);
    // Lookups run over everything under parent, so views that were already in it take part too,
    // and an earlier child carrying one of these ids could be the one returned.
    return bind(parent);
  }

  @NonNull
  public static BottomSheetBaseBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so breaking out of this labelled block leaves id
    // holding the one that was missing.
    missingId: {
      id = R.id.bottom_sheet_background;
      View bottomSheetBackground = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetBackground == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_close_icon;
      ImageView bottomSheetCloseIcon = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetCloseIcon == null) {
        break missingId;
      }

      id = R.id.bottomSheetContainer;
      FrameLayout bottomSheetContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetContainer == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_content_layout;
      FragmentContainerView bottomSheetContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetContentLayout == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_drag_indicator;
      ImageView bottomSheetDragIndicator = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDragIndicator == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_foreground;
      FrameLayout bottomSheetForeground = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetForeground == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_header_layout;
      ConstraintLayout bottomSheetHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetHeaderLayout == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_header_stub;
      ViewStub bottomSheetHeaderStub = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetHeaderStub == null) {
        break missingId;
      }

      id = R.id.stickyControlsContainer;
      FrameLayout stickyControlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (stickyControlsContainer == null) {
        break missingId;
      }

      return new BottomSheetBaseBinding((View) rootView, bottomSheetBackground, bottomSheetCloseIcon, bottomSheetContainer, bottomSheetContentLayout, bottomSheetDragIndicator, bottomSheetForeground, bottomSheetHeaderLayout, bottomSheetHeaderStub, stickyControlsContainer);
    }
    // getResourceName turns the failing int id back into its resource name for the message; only
    // the first missing view, in lookup order, is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

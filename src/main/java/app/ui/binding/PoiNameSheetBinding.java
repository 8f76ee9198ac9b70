/*
 * Binds a LinearLayout-rooted sheet for naming a point of interest. The sheet has a header with an
 * icon, an index and a title, a close icon, and a text input with its edit field. Only bind is
 * offered, so the caller supplies the inflated root. bind looks up seven children in order and
 * fails on the first missing one with its resource name. The root itself also serves as
 * contentLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.syritra.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PoiNameSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeIcon;

  /**
   * This is not a child view. bind fills it by casting the root, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView headerIcon;

  @NonNull
  public final FrameLayout iconContainer;

  @NonNull
  public final TextView iconIndex;

  @NonNull
  public final TextInputEditText nameInputField;

  @NonNull
  public final TextInputLayout nameInputLayout;

  @NonNull
  public final LinearLayout settingsHeaderRoot;

  @NonNull
  public final TextView headerTitle;

  /**
   * The argument order differs from the field order: headerTitle comes fourth, and nameInputLayout
   * comes before nameInputField. bind passes its arguments in this order. Several adjacent
   * parameters share a type, such as the two ImageViews, the TextViews, and the two LinearLayouts.
   * Reordering any of them compiles but silently swaps the views, so bind must be changed together
   * with this signature.
   */
  private PoiNameSheetBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeIcon,
      @NonNull LinearLayout contentLayout, @NonNull TextView headerTitle,
      @NonNull ImageView headerIcon, @NonNull FrameLayout iconContainer,
      @NonNull TextView iconIndex, @NonNull TextInputLayout nameInputLayout,
      @NonNull TextInputEditText nameInputField, @NonNull LinearLayout settingsHeaderRoot) {
    this.rootView = rootView;
    this.closeIcon = closeIcon;
    this.contentLayout = contentLayout;
    this.headerIcon = headerIcon;
    this.iconContainer = iconContainer;
    this.iconIndex = iconIndex;
    this.nameInputField = nameInputField;
    this.nameInputLayout = nameInputLayout;
    this.settingsHeaderRoot = settingsHeaderRoot;
    this.headerTitle = headerTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiNameSheetBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in the order written, and the first miss wins. For example, if the close icon
    // and header title exist but tour_poi_icon does not, id names tour_poi_icon and the rest are
    // skipped.
    missingId: {
      id = R.id.bottom_sheet_close_icon;
      ImageView closeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      // The root is cast here instead of being looked up. id still holds bottom_sheet_close_icon,
      // but nothing can miss before the next assignment.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.tour_poi_header_title;
      TextView headerTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.tour_poi_icon;
      ImageView headerIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (headerIcon == null) {
        break missingId;
      }

      id = R.id.tour_poi_icon_container;
      FrameLayout iconContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.tour_poi_icon_index;
      TextView iconIndex = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (iconIndex == null) {
        break missingId;
      }

      // The input layout and its edit field are found under separate ids, layout first. If the
      // layout is present but the field is not, the message names tour_poi_name_input_field.
      id = R.id.tour_poi_name_input;
      TextInputLayout nameInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (nameInputLayout == null) {
        break missingId;
      }

      id = R.id.tour_poi_name_input_field;
      TextInputEditText nameInputField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (nameInputField == null) {
        break missingId;
      }

      id = R.id.tour_settings_header_root;
      LinearLayout settingsHeaderRoot = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (settingsHeaderRoot == null) {
        break missingId;
      }

      // The root is cast a second time for rootView, so rootView and contentLayout are the same
      // object.
      return new PoiNameSheetBinding((LinearLayout) rootView, closeIcon, contentLayout, headerTitle,
          headerIcon, iconContainer, iconIndex, nameInputLayout, nameInputField, settingsHeaderRoot
          );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

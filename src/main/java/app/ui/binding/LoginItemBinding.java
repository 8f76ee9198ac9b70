/*
 * Gives typed access to one login list item laid out in a ConstraintLayout: an icon, title and
 * description texts, a divider, a layout barrier, and four action controls for login, logout, more
 * info and status info. bind checks nine child ids one after another and returns a holder only
 * when every one is present. The first absent id aborts the chain and becomes the text of a
 * NullPointerException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import ch.syritra.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LoginItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout helper that is exposed like the other views so callers can reach it, though
   * it draws nothing itself.
   */
  @NonNull
  public final Barrier barrier;

  /**
   * Typed only as View, so callers get no widget-specific methods on the divider.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView itemDescription;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final TextView itemText;

  @NonNull
  public final Button loginButton;

  /**
   * Declared as TextView while loginButton is a Button; if the layout puts an incompatible class
   * under logout_button, the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final TextView logoutButton;

  @NonNull
  public final Button moreInfoButton;

  @NonNull
  public final TextView statusInfoButton;

  private LoginItemBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull View divider, @NonNull TextView itemDescription, @NonNull ImageView itemIcon,
      @NonNull TextView itemText, @NonNull Button loginButton, @NonNull TextView logoutButton,
      @NonNull Button moreInfoButton, @NonNull TextView statusInfoButton) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.divider = divider;
    this.itemDescription = itemDescription;
    this.itemIcon = itemIcon;
    this.itemText = itemText;
    this.loginButton = loginButton;
    this.logoutButton = logoutButton;
    this.moreInfoButton = moreInfoButton;
    this.statusInfoButton = statusInfoButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and each step overwrites id first, so when a break fires id
    // identifies exactly the absent view, e.g. item_icon when barrier, divider and
    // item_description were found.
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.item_description;
      TextView itemDescription = ViewBindings.findChildViewById(rootView, id);
      if (itemDescription == null) {
        break missingId;
      }

      id = R.id.item_icon;
      ImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.item_text;
      TextView itemText = ViewBindings.findChildViewById(rootView, id);
      if (itemText == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.logout_button;
      TextView logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.more_info_button;
      Button moreInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (moreInfoButton == null) {
        break missingId;
      }

      id = R.id.status_info_button;
      TextView statusInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (statusInfoButton == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only after all nine children were found, so a root of
      // another type fails here with ClassCastException rather than with the missing-view message.
      return new LoginItemBinding((ConstraintLayout) rootView, barrier, divider, itemDescription,
          itemIcon, itemText, loginButton, logoutButton, moreInfoButton, statusInfoButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

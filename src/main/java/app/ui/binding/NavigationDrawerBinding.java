/*
 * Wraps the navigation drawer layout, whose root is a WindowInsetsLayout, in typed fields for one
 * image button, six footer text views and the menu entry RecyclerView. inflate creates the tree
 * detached from any parent, optionally adds it, and then hands the root to bind; bind can also
 * wrap an existing tree on its own. bind checks the eight children in declaration order and throws
 * naming the first absent ID, so an instance exists only when every field is set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.syritra.R;
import ch.syritra.views.WindowInsetsLayout;

public final class NavigationDrawerBinding implements ViewBinding {
  @NonNull
  private final WindowInsetsLayout rootView;

  @NonNull
  public final ImageButton chmobButton;

  @NonNull
  public final TextView footerAppInfo;

  @NonNull
  public final TextView footerUrlFeedback;

  @NonNull
  public final TextView footerUrlInstructions;

  @NonNull
  public final TextView footerUrlPrivacyPolicy;

  @NonNull
  public final TextView footerUrlProblems;

  @NonNull
  public final TextView footerUrlSyritra;

  @NonNull
  public final RecyclerView menuEntries;

  private NavigationDrawerBinding(@NonNull WindowInsetsLayout rootView,
      @NonNull ImageButton chmobButton, @NonNull TextView footerAppInfo,
      @NonNull TextView footerUrlFeedback, @NonNull TextView footerUrlInstructions,
      @NonNull TextView footerUrlPrivacyPolicy, @NonNull TextView footerUrlProblems,
      @NonNull TextView footerUrlSyritra, @NonNull RecyclerView menuEntries) {
    this.rootView = rootView;
    this.chmobButton = chmobButton;
    this.footerAppInfo = footerAppInfo;
    this.footerUrlFeedback = footerUrlFeedback;
    this.footerUrlInstructions = footerUrlInstructions;
    this.footerUrlPrivacyPolicy = footerUrlPrivacyPolicy;
    this.footerUrlProblems = footerUrlProblems;
    this.footerUrlSyritra = footerUrlSyritra;
    this.menuEntries = menuEntries;
  }

  @NonNull
  @Override
  public WindowInsetsLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes no parent and no attachment, so the root is returned standalone and its
    // layout params are not derived from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here and any attachment is done by addView below, so the
    // returned root is the inflated view itself rather than the parent; a non-null parent still
    // supplies layout params during inflation.
    View root = inflater.inflate(R.layout.fragment_navigation_drawer, parent, false);
    if (attachToParent) {
      // This runs only when attachToParent is true, which needs a non-null parent; the
      // one-argument overload never takes this path.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationDrawerBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup exits the labeled block with id still naming that view, and the code
    // after the block turns it into the exception message.
    missingId: {
      id = R.id.button_chmob;
      ImageButton chmobButton = ViewBindings.findChildViewById(rootView, id);
      if (chmobButton == null) {
        break missingId;
      }

      id = R.id.footer_app_info;
      TextView footerAppInfo = ViewBindings.findChildViewById(rootView, id);
      if (footerAppInfo == null) {
        break missingId;
      }

      id = R.id.footer_url_feedback;
      TextView footerUrlFeedback = ViewBindings.findChildViewById(rootView, id);
      if (footerUrlFeedback == null) {
        break missingId;
      }

      id = R.id.footer_url_instructions;
      TextView footerUrlInstructions = ViewBindings.findChildViewById(rootView, id);
      if (footerUrlInstructions == null) {
        break missingId;
      }

      id = R.id.footer_url_privacy_policy;
      TextView footerUrlPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (footerUrlPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.footer_url_problems;
      TextView footerUrlProblems = ViewBindings.findChildViewById(rootView, id);
      if (footerUrlProblems == null) {
        break missingId;
      }

      id = R.id.footer_url_syritra;
      TextView footerUrlSyritra = ViewBindings.findChildViewById(rootView, id);
      if (footerUrlSyritra == null) {
        break missingId;
      }

      id = R.id.menu_entries;
      RecyclerView menuEntries = ViewBindings.findChildViewById(rootView, id);
      if (menuEntries == null) {
        break missingId;
      }

      // The root must itself be a WindowInsetsLayout, or this cast throws ClassCastException after
      // all children were found.
      return new NavigationDrawerBinding((WindowInsetsLayout) rootView, chmobButton, footerAppInfo,
          footerUrlFeedback, footerUrlInstructions, footerUrlPrivacyPolicy, footerUrlProblems,
          footerUrlSyritra, menuEntries);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

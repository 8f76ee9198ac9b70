/*
 * Holds typed references to a login form inside a RelativeLayout root: a forgot-password text,
 * email and password inputs, a login button, and a nested loading-view binding. bind resolves the
 * children in a fixed order and stops at the first absent one, so the form must contain all five
 * ids. On success the root is cast to RelativeLayout and handed to the private constructor
 * together with the found views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.syritra.R;

import com.google.android.material.textfield.TextInputEditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LoginFormBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView forgotPassword;

  /**
   * Nested binding for the included loading view, built by LoadingViewBinding.bind from the view
   * found under R.id.loading_view rather than kept as a raw View.
   */
  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final TextInputEditText loginInputEmail;

  @NonNull
  public final TextInputEditText loginInputPassword;

  @NonNull
  public final Button plusLoginButtonLogin;

  private LoginFormBinding(@NonNull RelativeLayout rootView, @NonNull TextView forgotPassword,
      @NonNull LoadingViewBinding loadingView, @NonNull TextInputEditText loginInputEmail,
      @NonNull TextInputEditText loginInputPassword, @NonNull Button plusLoginButtonLogin) {
    this.rootView = rootView;
    this.forgotPassword = forgotPassword;
    this.loadingView = loadingView;
    this.loginInputEmail = loginInputEmail;
    this.loginInputPassword = loginInputPassword;
    this.plusLoginButtonLogin = plusLoginButtonLogin;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginFormBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.forgot_password;
      TextView forgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassword == null) {
        break missingId;
      }

      id = R.id.loading_view;
      // Looked up as a plain View because only the nested binding needs its concrete type; it is
      // checked for null before being wrapped on the line after the check.
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.login_input_email;
      TextInputEditText loginInputEmail = ViewBindings.findChildViewById(rootView, id);
      if (loginInputEmail == null) {
        break missingId;
      }

      id = R.id.login_input_password;
      TextInputEditText loginInputPassword = ViewBindings.findChildViewById(rootView, id);
      if (loginInputPassword == null) {
        break missingId;
      }

      id = R.id.plus_login_button_login;
      Button plusLoginButtonLogin = ViewBindings.findChildViewById(rootView, id);
      if (plusLoginButtonLogin == null) {
        break missingId;
      }

      return new LoginFormBinding((RelativeLayout) rootView, forgotPassword, binding_loadingView,
          loginInputEmail, loginInputPassword, plusLoginButtonLogin);
    }
    // Reached only through a break; for example if the email and password inputs exist but
    // plus_login_button_login does not, id still equals R.id.plus_login_button_login and the
    // message ends with that resource's full package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

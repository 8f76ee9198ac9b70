package views

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import androidx.annotation.StringRes
import app.bottomsheet.applyLinkStyle
import app.bottomsheet.MapInteractionInterface
import ch.syritra.R

/**
 * Error variant of InfoDialogFragment: error icon, title, optional message and one button.
 */
class ErrorDialogFragment : InfoDialogFragment() {

  enum class DismissAction {
    SHOW_LOGIN,
  }

  companion object Factory {

    /**
     * Creates ErrorDialogFragment for showing a error dialog to user.
     *
     * @param resTitle The resource id of the dialog title.
     * @param resMessage The resource id of the dialog message.
     * @param resButtonLabel The resource id of the button label.
     * @param dismissAction The action performed when the dialog button is clicked, if any.
     * @return A brand new instance of ErrorDialogFragment.
     */
    fun newInstance(
      @StringRes resTitle: Int,
      @StringRes resMessage: Int,
      @StringRes resButtonLabel: Int,
      dismissAction: DismissAction? = null
    ) = ErrorDialogFragment().also { fragment ->
      val args = Bundle()
      args.putInt(ARG_TITLE_RESOURCE, resTitle)
      args.putInt(ARG_MESSAGE_RESOURCE, resMessage)
      args.putInt(ARG_BUTTON_LABEL_RESOURCE, resButtonLabel)
      // The action is stored only when given; a missing key reads back as null when the view is
      // created.
      if (dismissAction != null) {
        args.putSerializable(ARG_DISMISS_ACTION, dismissAction)
      }
      fragment.arguments = args
    }

    /**
     * Creates ErrorDialogFragment for showing a error dialog to user.
     *
     * @param resTitle The resource id of the dialog title.
     * @param resMessage The string of the dialog message.
     * @param resButtonLabel The resource id of the button label.
     * @param dismissAction The action performed when the dialog button is clicked, if any.
     * @return A brand new instance of ErrorDialogFragment.
     */
    fun newInstanceWithMessage(
      @StringRes resTitle: Int,
      resMessage: String,
      @StringRes resButtonLabel: Int,
      dismissAction: DismissAction?,
      linkifyMessage: Boolean
    ) = ErrorDialogFragment().also { fragment ->
      val args = Bundle()
      args.putInt(ARG_TITLE_RESOURCE, resTitle)
      // Plain string message. linkifyMessage decides whether links in it become tappable.
      args.putString(ARG_MESSAGE_STRING, resMessage)
      args.putInt(ARG_BUTTON_LABEL_RESOURCE, resButtonLabel)
      if (dismissAction != null) {
        args.putSerializable(ARG_DISMISS_ACTION, dismissAction)
      }
      args.putBoolean(ARG_LINKIFY_MESSAGE, linkifyMessage)
      fragment.arguments = args
    }

    private const val ARG_TITLE_RESOURCE = "ARG_TITLE_RESOURCE"
    private const val ARG_MESSAGE_RESOURCE = "ARG_MESSAGE_RESOURCE"
    private const val ARG_MESSAGE_STRING = "ARG_MESSAGE_STRING"
    private const val ARG_BUTTON_LABEL_RESOURCE = "ARG_BUTTON_LABEL_RESOURCE"
    private const val ARG_DISMISS_ACTION = "ARG_DISMISS_ACTION"
    private const val ARG_LINKIFY_MESSAGE = "ARG_LINKIFY_MESSAGE"
  }

  private fun onDismissClicked(dismiss: DismissAction?, view: View) {
    dismiss()
    if (dismiss != null) {
      when (dismiss) {
        DismissAction.SHOW_LOGIN -> {
          // Throws ClassCastException if the host is not a MapInteractionInterface. A null host
          // skips the login.
          val mapController = host as MapInteractionInterface?
          mapController?.showLogin()
        }
      }

      dismiss()
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val args = arguments
    // Without arguments there is nothing to show, so the dialog closes right away.
    if (args == null) {
      dismiss()
      return
    }
    icon.setImageResource(R.drawable.ic_error)
    icon.visibility = View.VISIBLE
    val linkifyMessage: Boolean = args.getBoolean(ARG_LINKIFY_MESSAGE, false)
    title.setText(args.getInt(ARG_TITLE_RESOURCE))
    // A resource message takes precedence over a string message if both keys are present.
    if (args.containsKey(ARG_MESSAGE_RESOURCE)) {
      label.setText(args.getInt(ARG_MESSAGE_RESOURCE))
    } else if (args.containsKey(ARG_MESSAGE_STRING)) {
      label.setText(if (linkifyMessage) {
        val htmlWithHrefAndHtmlTagsRemoved = args.getString(ARG_MESSAGE_STRING)
        val htmlEmphasized = htmlWithHrefAndHtmlTagsRemoved?.let {
          it.applyLinkStyle(label.context)
        }

        // If styling produced no URL spans, bare web addresses in the text are autolinked instead.
        if (htmlEmphasized?.getSpans(0, htmlEmphasized.length, URLSpan::class.java)
            ?.isEmpty() == true
        ) {
          label.autoLinkMask = Linkify.WEB_URLS
        }
        // Needed for taps on link spans to open them.
        label.movementMethod = LinkMovementMethod.getInstance()
        htmlEmphasized
      } else args.getString(ARG_MESSAGE_STRING))
    } else {
      // Hidden when neither message form was supplied.
      label.visibility = View.GONE
    }
    val dismissAction = args.getSerializable(ARG_DISMISS_ACTION) as DismissAction?
    button.setText(args.getInt(ARG_BUTTON_LABEL_RESOURCE))
    button.setOnClickListener { view -> onDismissClicked(dismissAction, view) }
  }
}

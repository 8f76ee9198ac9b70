/*
 * Base dialog fragment that inflates a shared info layout, looks up its icon, text, button and
 * progress views for subclasses to fill in, and shows itself frameless in a fixed style. The view
 * fields are set in onViewCreated, so subclasses can use them only after it runs. Dismissing turns
 * off cancelling first, and onDismiss forwards to an optional listener.
 */
package views;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ch.syritra.R;

public abstract class InfoDialogFragment extends DialogFragment
{
    protected ImageView icon;
    protected TextView label;
    protected View loadingView;
    protected TextView negativeButton;
    protected TextView positiveButton;
    protected ProgressBar progressBar;
    protected TextView progressLabel;
    protected TextView sublabel;
    protected TextView title;
    protected TextView button;

    /**
     * Called from onDismiss when set.
     */
    private DialogInterface.OnDismissListener dismissListener;

    @Override
    public void onCreate(Bundle savedState)
    {
        super.onCreate(savedState);
        // The style is set in onCreate so it is in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragment);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The container only supplies layout params; the inflated view is not attached to it.
        return inflater.inflate(R.layout.dialog_fragment_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        icon = (ImageView) view.findViewById(R.id.info_dialog_fragment_icon);
        progressBar = (ProgressBar) view.findViewById(R.id.info_dialog_fragment_progress_bar);
        title = (TextView) view.findViewById(R.id.info_dialog_fragment_title);
        label = (TextView) view.findViewById(R.id.info_dialog_fragment_label);
        progressLabel = (TextView) view.findViewById(R.id.info_dialog_fragment_progress_label);
        sublabel = (TextView) view.findViewById(R.id.info_dialog_fragment_sublabel);
        button = (TextView) view.findViewById(R.id.info_dialog_fragment_button);
        positiveButton = (TextView) view.findViewById(R.id.info_dialog_fragment_button_positive);
        negativeButton = (TextView) view.findViewById(R.id.info_dialog_fragment_button_negative);
        // The loading view is kept as a plain View, without a cast.
        loadingView = view.findViewById(R.id.loading_view);

    }

    @Override
    public void dismiss() {
        // Cancelling is turned off before the dismiss so back presses or outside touches no longer
        // cancel the dialog while it closes.
        setCancelable(false);
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base handling runs before the listener is called.
        super.onDismiss(dialog);
        // The listener runs only when one is set and getRetainInstance() returns false.
        if (this.dismissListener != null && !getRetainInstance()) {
            this.dismissListener.onDismiss(dialog);
        }
    }
}

/*
 * A non-cancellable progress dialog. newInstance stores the message in the arguments, which
 * survive recreation, and onCreateDialog builds an alert with that message and a spinner.
 */
package app.launcher.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** A dialog with a message and a spinner, shown while work runs; the caller dismisses it. */
public class LoadingDialog extends DialogFragment {
    public static final String TAG = "LoadingDialog";

    public static LoadingDialog newInstance(String message) {
        LoadingDialog dialog = new LoadingDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        dialog.setArguments(args);
        // Back presses and outside taps do not close it, so the code that shows it must dismiss
        // it.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(requireArguments().getString("message"))
                .setView(new ProgressBar(requireContext()))
                .create();
    }
}

/*
 * Single-line text prompt. newInstance puts the title, hint, starting text and theme in the
 * arguments and keeps the listener in a field. onCreateDialog builds the editor and an alert whose
 * OK passes the typed text, possibly empty, to the listener; Cancel only dismisses.
 */
package app.launcher.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** Asks for one line of text; OK hands the text to the listener. */
public class TextInputDialog extends DialogFragment {
    public static final String TAG = "TextInputDialog";

    public interface Listener {
        void onText(String text);
    }

    private Listener listener;

    public static TextInputDialog newInstance(String title, String hint, String text, int themeRes, Listener listener) {
        TextInputDialog dialog = new TextInputDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("hint", hint);
        args.putString("text", text);
        args.putInt("theme", themeRes);
        dialog.setArguments(args);
        // The listener is not in the arguments, so an instance the system recreates, as after
        // rotation, has none, and OK then does nothing.
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        EditText input = new EditText(requireContext());
        input.setSingleLine();
        input.setHint(args.getString("hint"));
        input.setText(args.getString("text"));
        // A theme of 0 lets the builder use the context's default alert theme.
        return new AlertDialog.Builder(requireContext(), args.getInt("theme"))
                .setTitle(args.getString("title"))
                .setView(input)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (listener != null) {
                        listener.onText(input.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}

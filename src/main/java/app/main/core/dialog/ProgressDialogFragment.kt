/*
 * Shows a dialog with an indeterminate spinner and a message that back presses and outside taps
 * cannot dismiss. The message is carried in the fragment arguments under "message", so it survives
 * recreation. Create the fragment only through newInstance, because onCreateDialog requires those
 * arguments.
 */
package app.main.core.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

/** A dialog with a spinner and a message, shown while work runs. */
class ProgressDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext()).setMessage(requireArguments().getString("message"))
            .setView(ProgressBar(requireContext())).create()

    companion object {
        fun newInstance(message: String) = ProgressDialogFragment().apply {
            arguments = bundleOf("message" to message)
            isCancelable = false
        }
    }
}

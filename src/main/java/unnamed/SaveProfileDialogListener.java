/*
 * Copies the text typed in a dialog into a profile text view when the button is clicked. It starts
 * ProfileSaveTask only if the new text differs from the old. For example, "Bob" replaced by "Bob"
 * sets the view but saves nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.mivezo.settings.profile;

public final class SaveProfileDialogListener implements DialogInterface.OnClickListener {
	public SaveProfileDialogListener(final profile profile,
			final EditText input, final TextView text) {
		this.profile = profile;
		this.inputText = input;
		this.displayText = text;

	}

	final profile profile;
	private final EditText inputText;
	private final TextView displayText;

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		String oldStatus = this.displayText.getText().toString();
		String newValue = this.inputText.getText().toString();
		this.displayText.setText(newValue);
		if (!oldStatus.equals(newValue)) {
			new ProfileSaveTask(this.profile).execute();
		}
	}

}

package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.mivezo.settings.Status;

/**
 * OK of the status dialog: a non-empty text that differs from the current one is saved.
 */
public final class StatusEditDialogListener implements DialogInterface.OnClickListener {
	final Status status;
	private final EditText input;

	public StatusEditDialogListener(final Status status, final EditText input) {
		this.status = status;
		this.input = input;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		String text = this.input.getText().toString().trim();
		if (text.length() > 0 && !text.equals(this.status.statusText.getText().toString())) {
			this.status.updateStatus(text);
		}
	}
}

package unnamed;

import android.view.View;

import com.mivezo.settings.Status;

/**
 * A tap on the current status opens the dialog for a status of the user's own.
 */
public final class StatusEditClickListener implements View.OnClickListener {
	final Status status;

	public StatusEditClickListener(final Status status) {
		this.status = status;
	}

	@Override
	public final void onClick(final View v) {
		this.status.showEditDialog();
	}
}
